// VELDETRA 360 mobile shell for the public site: adds the waiter CSS once on waiter pages.
(function () {
  try {
    var css = window.__veldetra360WaiterCss;
    var path = (location.pathname || '').toLowerCase();
    if (!css || path.indexOf('menu_waiter') === -1) return;
    var root = document.documentElement;
    root.classList.add('veldetra360-app');
    if (/(^|\/)menu_waiter_pos(\.php)?\/?$/.test(path)) {
      root.classList.add('veldetra360-menu-waiter-pos');
    } else {
      root.classList.add('veldetra360-menu-waiter');
    }
    if (document.getElementById('veldetra360-waiter-css')) return;
    var style = document.createElement('style');
    style.id = 'veldetra360-waiter-css';
    style.textContent = css;
    (document.head || root).appendChild(style);
  } catch (e) {}
})();
