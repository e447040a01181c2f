"""Maven's generate-sources step: fetches the Android libraries below (the resolved set, with no transitive
resolution), unpacks their classes into target/classes (test-only ones into target/test-classes), rewrites
their resources for Debian's aapt (API-29 framework), runs aapt once over the app's and the libraries' res,
and writes R.java for the app and for each library package with its R.txt."""
import glob, os, re, shutil, subprocess, time, zipfile
import xml.etree.ElementTree as ET

LIBS = """
com.google.firebase:firebase-messaging:26.0.1:aar
com.google.firebase:firebase-measurement-connector:19.0.0:aar
com.google.firebase:firebase-installations:20.0.0:aar
com.google.firebase:firebase-installations-interop:18.0.0:aar
com.google.firebase:firebase-iid-interop:17.1.0:aar
com.google.firebase:firebase-datatransport:21.0.0:aar
com.google.firebase:firebase-common:23.0.0:aar
com.google.firebase:firebase-components:20.0.0:aar
org.jetbrains.kotlinx:kotlinx-coroutines-play-services:1.10.2:jar
com.google.firebase:firebase-annotations:18.0.0:jar
com.google.android.material:material:1.14.0:aar
com.google.errorprone:error_prone_annotations:2.26.0:jar
com.google.android.gms:play-services-stats:17.0.2:aar
com.google.android.gms:play-services-cloud-messaging:17.4.0:aar
com.google.android.gms:play-services-base:18.9.0:aar
com.google.android.gms:play-services-tasks:18.4.1:aar
com.google.android.gms:play-services-basement:18.10.0:aar
com.google.android.datatransport:transport-backend-cct:5.0.0:aar
com.google.firebase:firebase-encoders-json:19.0.0:aar
com.google.android.datatransport:transport-runtime:5.0.0:aar
javax.inject:javax.inject:1:jar
com.google.firebase:firebase-encoders-proto:17.0.0:jar
com.google.firebase:firebase-encoders:18.0.0:jar
com.google.android.datatransport:transport-api:5.0.0:aar
androidx.webkit:webkit:1.18.0:aar
androidx.viewpager2:viewpager2:1.0.0:aar
androidx.transition:transition:1.5.0:aar
androidx.recyclerview:recyclerview:1.2.1:aar
androidx.legacy:legacy-support-core-utils:1.0.0:aar
androidx.print:print:1.0.0:aar
androidx.localbroadcastmanager:localbroadcastmanager:1.0.0:aar
androidx.graphics:graphics-shapes:1.0.1:aar
androidx.graphics:graphics-shapes-android:1.0.1:aar
androidx.dynamicanimation:dynamicanimation:1.1.0:aar
androidx.documentfile:documentfile:1.0.0:aar
androidx.datastore:datastore-android:1.1.7:aar
androidx.datastore:datastore-core:1.1.7:aar
androidx.datastore:datastore-core-android:1.1.7:aar
org.jetbrains.kotlin:kotlin-parcelize-runtime:1.9.22:jar
org.jetbrains.kotlin:kotlin-android-extensions-runtime:1.9.22:jar
androidx.datastore:datastore:1.1.7:aar
androidx.datastore:datastore-core-okio:1.1.7:jar
org.jetbrains.kotlinx:atomicfu:0.17.0:jar
org.jetbrains.kotlinx:atomicfu-jvm:0.17.0:jar
androidx.datastore:datastore-preferences:1.1.7:aar
androidx.datastore:datastore-preferences-android:1.1.7:aar
androidx.datastore:datastore-preferences-core:1.1.7:jar
org.jetbrains.kotlinx:kotlinx-serialization-protobuf:1.7.3:jar
org.jetbrains.kotlinx:kotlinx-serialization-protobuf-jvm:1.7.3:jar
com.squareup.okio:okio:3.4.0:jar
androidx.datastore:datastore-preferences-core-jvm:1.1.7:jar
androidx.datastore:datastore-core-okio-jvm:1.1.7:jar
com.squareup.okio:okio-jvm:3.4.0:jar
androidx.datastore:datastore-core-jvm:1.1.7:jar
androidx.datastore:datastore-preferences-external-protobuf:1.1.7:jar
androidx.datastore:datastore-preferences-proto:1.1.7:jar
androidx.core:core-splashscreen:1.2.0:aar
androidx.coordinatorlayout:coordinatorlayout:1.1.0:aar
androidx.constraintlayout:constraintlayout:2.2.1:aar
androidx.constraintlayout:constraintlayout-core:1.1.1:jar
androidx.cardview:cardview:1.0.0:aar
androidx.appcompat:appcompat-resources:1.8.0:aar
androidx.vectordrawable:vectordrawable-animated:1.1.0:aar
androidx.vectordrawable:vectordrawable:1.1.0:aar
androidx.appcompat:appcompat:1.8.0:aar
androidx.emoji2:emoji2:1.3.0:aar
androidx.emoji2:emoji2-views-helper:1.3.0:aar
androidx.cursoradapter:cursoradapter:1.0.0:aar
androidx.fragment:fragment:1.5.4:aar
androidx.viewpager:viewpager:1.0.0:aar
androidx.loader:loader:1.0.0:aar
androidx.drawerlayout:drawerlayout:1.1.1:aar
androidx.customview:customview:1.2.0:aar
androidx.resourceinspection:resourceinspection-annotation:1.0.1:jar
androidx.activity:activity:1.8.0:aar
androidx.core:core:1.19.1:aar
androidx.versionedparcelable:versionedparcelable:1.1.1:aar
androidx.lifecycle:lifecycle-runtime:2.10.0:aar
androidx.lifecycle:lifecycle-runtime-android:2.10.0:aar
androidx.profileinstaller:profileinstaller:1.4.0:aar
androidx.lifecycle:lifecycle-common:2.10.0:jar
androidx.lifecycle:lifecycle-livedata:2.10.0:aar
androidx.lifecycle:lifecycle-livedata-core:2.10.0:aar
androidx.arch.core:core-runtime:2.2.0:aar
androidx.arch.core:core-common:2.2.0:jar
androidx.lifecycle:lifecycle-livedata-core-ktx:2.10.0:aar
androidx.lifecycle:lifecycle-process:2.10.0:aar
androidx.startup:startup-runtime:1.1.1:aar
androidx.lifecycle:lifecycle-viewmodel:2.10.0:aar
androidx.lifecycle:lifecycle-viewmodel-savedstate:2.10.0:aar
androidx.savedstate:savedstate:1.4.0:aar
androidx.lifecycle:lifecycle-viewmodel-savedstate-android:2.10.0:aar
androidx.savedstate:savedstate-android:1.4.0:aar
androidx.lifecycle:lifecycle-common-jvm:2.10.0:jar
androidx.lifecycle:lifecycle-viewmodel-android:2.10.0:aar
org.jetbrains.kotlinx:kotlinx-coroutines-core:1.10.2:jar
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.10.2:jar
org.jetbrains.kotlinx:kotlinx-coroutines-core-jvm:1.10.2:jar
org.jetbrains:annotations:23.0.0:jar
org.jetbrains.kotlinx:kotlinx-serialization-core:1.7.3:jar
org.jetbrains.kotlinx:kotlinx-serialization-core-jvm:1.7.3:jar
androidx.concurrent:concurrent-futures:1.1.0:jar
androidx.interpolator:interpolator:1.0.0:aar
androidx.tracing:tracing:1.2.0:aar
com.google.guava:listenablefuture:1.0:jar
androidx.core:core-viewtree:1.0.0:aar
org.jspecify:jspecify:1.0.0:jar
androidx.annotation:annotation-experimental:1.4.1:aar
androidx.core:core-ktx:1.19.1:aar
androidx.collection:collection:1.4.2:jar
androidx.collection:collection-jvm:1.4.2:jar
androidx.annotation:annotation:1.10.0:jar
androidx.annotation:annotation-jvm:1.10.0:jar
androidx.test:core:1.7.0:aar:test
androidx.test:monitor:1.8.0:aar:test
""".split()
T, FW, A = 'target', '/usr/share/android-framework-res/framework-res.apk', 'http://schemas.android.com/apk/res/android'
src = [__file__, 'src/main/AndroidManifest.xml'] + glob.glob('src/main/res/**', recursive=True) + glob.glob(
    'src/main/assets/**', recursive=True)
if os.path.exists(T + '/lib/ok') and max(map(os.path.getmtime, src)) < os.path.getmtime(T + '/lib/ok'):
    raise SystemExit  # up to date
x = lambda k, v: f'<{k}>{v}</{k}>'
deps = ''.join(x('dependency', x('groupId', g) + x('artifactId', a) + x('version', v) + x('type', t)
                 + '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>')
               for g, a, v, t, *_ in (l.split(':') for l in LIBS))
shutil.rmtree(T + '/lib', True)
os.makedirs(T + '/gen', exist_ok=True)
open(T + '/deps.xml', 'w').write(x('project', x('modelVersion', '4.0.0') + x('groupId', 'x') + x('artifactId', 'x')
                                   + x('version', '1') + x('dependencies', deps)))
subprocess.run(['mvn', '-B', '-q', '-f', T + '/deps.xml', '-Dmdep.outputFile=cp.txt',
                'org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath'], check=True)

res, rtxt, done = [], [], set()


def unjar(j, out):
    # Old timestamps kept, so that the project's own classes of the same name (zzf, zaj) are compiled over these.
    z = zipfile.ZipFile(j)
    for i in z.infolist():
        f, n = os.path.join(out, i.filename), i.filename
        if n.endswith('/') or 'module-info' in n or re.match(r'META-INF/.*\.(SF|RSA|DSA)$', n):
            continue
        os.makedirs(os.path.dirname(f), exist_ok=True)
        old = open(f, 'rb').read() + b'\n' if n.startswith('META-INF/services/') and f in done else b''
        open(f, 'wb').write(old + z.read(i))
        done.add(f)
        ts = time.mktime(i.date_time + (0, 0, -1))
        os.utime(f, (ts, ts))


for lib, p in zip(LIBS, open(T + '/cp.txt').read().split(os.pathsep)):
    out, d = T + ('/test-classes' if lib.endswith(':test') else '/classes'), T + '/lib/' + os.path.basename(p)
    if p.endswith('.jar'):
        unjar(p, out)
        continue
    zipfile.ZipFile(p).extractall(d)
    for j in glob.glob(d + '/classes.jar') + glob.glob(d + '/libs/*.jar'):
        unjar(j, out)
    if lib.endswith(':test'):
        continue
    res += glob.glob(d + '/res')
    if os.path.exists(d + '/R.txt') and os.path.getsize(d + '/R.txt'):
        rtxt.append((re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read())[1], d + '/R.txt'))

# aapt v1 refuses what newer tools accept in library resources: rewrite those (never the app's).
PUB = set(re.findall(r'android:(\S+): flags=0x40000000',
                     subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout))
xml = [f for r in res for f in glob.glob(r + '/*/*.xml')]
MAC = dict(m for f in xml for m in re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(f).read()))
ET.register_namespace('android', A)
for f in xml:
    s = open(f).read()
    s = re.sub(r'<id name=("[^"]+")\s*/>', r'<item type="id" name=\1/>', s)
    s = re.sub(r'\s*<macro .*?</macro>', '', s)
    s = re.sub(r'@macro/(\w+)', lambda m: MAC[m[1]], s)
    s = re.sub(r'<attr format="\w+" name="android:', '<attr name="android:', s)
    s = s.replace('"@id/', '"@+id/')
    s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    s = re.sub(r'<dimen (name="\w+")>([^<]*%)</dimen>', r'<item \1 type="dimen" format="fraction">\2</item>', s)
    # Framework symbols newer than API 29: style items dropped, references given a neutral value.
    s = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: m[0] if 'attr/' + m[1] in PUB else '', s)
    s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
    s = s.replace('CutoutMode">always<', 'CutoutMode">shortEdges<')  # 'always' is an API-30 value
    s = re.sub(r'[@?]android:(\w+)/([\w.]+)', lambda m: m[0] if m[1] + '/' + m[2] in PUB or m[1] == 'style'
               else '#808080' if m[1] == 'color' else '@null', s)
    open(f, 'w').write(s)
    if 'aapt:attr' in s:  # inline drawables and animators go to files of their own
        t, n, b = ET.parse(f), 0, os.path.basename(f)[:-4]
        for p in t.iter():
            for c in p.findall('{http://schemas.android.com/aapt}attr'):
                k, n = c.get('name')[8:], n + 1
                r = 'drawable' if k == 'drawable' else 'animator'
                os.makedirs(o := os.path.normpath(f'{f}/../../{r}'), exist_ok=True)
                ET.ElementTree(c[0]).write(f'{o}/{b}_{n}.xml')
                p.remove(c)
                p.set(f'{{{A}}}{k}', f'@{r}/{b}_{n}')
        t.write(f)
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M',
                'src/main/AndroidManifest.xml', '-I', FW, '-S', 'src/main/res'] + [a for r in res for a in ('-S', r)]
               + ['-A', 'src/main/assets', '-J', T + '/gen', '-F', T + '/resources.ap_', '--output-text-symbols',
                  T + '/gen'], check=True)
ids = {tuple(l.split(' ', 3)[1:3]): l.split(' ', 3)[3].strip() for l in open(T + '/gen/R.txt')}
for pkg, f in rtxt:  # each library's symbols with the final ids, as the Android Gradle plugin does
    body = {}
    for kind, typ, name, _ in (l.split(' ', 3) for l in open(f)):
        if (typ, name) in ids:
            body.setdefault(typ, []).append(f'public static {kind} {name} = {ids[typ, name]};')
    os.makedirs(d := f'{T}/gen/{pkg.replace(".", "/")}', exist_ok=True)
    open(d + '/R.java', 'w').write(f'package {pkg};\npublic final class R {{\n' + ''.join(
        f'public static final class {t} {{\n' + '\n'.join(v) + '\n}\n' for t, v in body.items()) + '}\n')
open(T + '/lib/ok', 'w').close()  # up to date until a source changes
