#!/usr/bin/env python3
"""Build steps Maven has no plugin for (see ../shared/BUILD.md), run by exec-maven-plugin:
unpack the AARs' classes, run Debian's aapt (R.java and target/resources.ap_), and write
Robolectric's com/android/tools/test_config.properties."""
import os, re, shutil, subprocess, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(root, "target")
res_dirs, packages = [], []


def unpack_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for name in jar.namelist():
            if (name.endswith("/") or name.endswith("module-info.class") or name.startswith("META-INF/versions/")
                    or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA|EC)$", name)):
                continue
            path = os.path.join(dest, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as out:
                out.write(jar.read(name))


def fix_values(text):
    # aapt 10 links against an API-29 framework.
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s+android:lStar="[^"]*"|<attr name="android:lStar"\s*/>', "", text)
    return re.sub(r"\n[^\n]*@android:color/system_[^\n]*", "", text)


deps = open(os.path.join(target, "deps.txt"), encoding="utf-8").read()
stamp = os.path.join(target, "prep.stamp")
fresh = not os.path.exists(stamp) or open(stamp, encoding="utf-8").read() != deps
for line in deps.splitlines():
    parts = line.strip().split(" -- ")[0].split(":", 5)
    if len(parts) < 6 or parts[2] != "aar":
        continue
    group, artifact, _, version, scope, path = parts
    out = os.path.join(target, "test-classes" if scope == "test" else "classes")
    res = os.path.join(target, "aar-res", artifact + "-" + version)
    with zipfile.ZipFile(path) as aar:
        for name in aar.namelist() if fresh else []:
            if name == "classes.jar" or re.match(r"libs/[^/]+\.jar$", name):
                with aar.open(name) as data:
                    unpack_jar(data, out)
        names = [n for n in aar.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            continue
        if fresh:
            shutil.rmtree(res, ignore_errors=True)
        for name in names if fresh else []:
            path = os.path.join(res, name)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = aar.read(name)
            if name.endswith(".xml"):
                data = fix_values(data.decode("utf-8")).encode("utf-8")
            with open(path, "wb") as f:
                f.write(data)
        manifest = aar.read("AndroidManifest.xml").decode("utf-8")
    res_dirs.append(os.path.join(res, "res"))
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))

gen = os.path.join(target, "generated-sources", "aapt")
os.makedirs(gen, exist_ok=True)
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen, "-F", apk,
       "-S", os.path.join(root, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
assets = os.path.join(root, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["--extra-packages", ":".join(sorted(set(packages)))]
subprocess.run(cmd, check=True)
with open(stamp, "w", encoding="utf-8") as f:
    f.write(deps)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.syroza.app\n"
            % (manifest, apk))
