// VELDETRA 360 mobile shell: called by the app once a panel page has loaded.
window.__veldetra360BootPage = function () {
  document.documentElement.classList.add('veldetra360-ready');
  if (window.VELDETRA360 && typeof VELDETRA360.shellReady === 'function') {
    VELDETRA360.shellReady();
  }
};
