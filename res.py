#!/usr/bin/env python3
"""Maven's generate-sources step: puts the classes of the AAR libraries on the class path, rewrites
their resources into a form Debian's aapt (v1) accepts, and runs aapt to make the R classes and the
resource package that Robolectric loads.

Usage: python3 res.py FRAMEWORK_RES_APK (run from the project folder; Maven passes the path)."""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(BASE, 'target')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
RES = os.path.join(TARGET, 'res')
MAX_API = 29  # the API level of Debian's framework-res.apk
APP_PACKAGE = 'tech.dravalin.taskmanagement'
TYPES = {'anim', 'animator', 'array', 'bool', 'color', 'dimen', 'drawable', 'font', 'fraction', 'id', 'integer',
         'interpolator', 'layout', 'menu', 'mipmap', 'plurals', 'raw', 'string', 'style', 'transition', 'xml'}
SHIPPED_R = os.path.join(BASE, 'src/main/java/androidx/navigation/common/R.java')


def unpack_classes(aar, dest):
    """Copies the classes of one AAR (classes.jar and libs/*.jar) into a class folder."""
    with zipfile.ZipFile(aar) as outer:
        for name in outer.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(outer.open(name)) as jar:
                    for entry in jar.namelist():
                        if entry.endswith('.class') and not entry.endswith('module-info.class'):
                            jar.extract(entry, dest)


def rewrite_values(text, macros):
    """Values rules: plain id items, percent dimens, no macros, aapt1-friendly styleables."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)

    def styleable(match):
        seen = set()

        def attr(m):
            tag = m.group(0)
            name = re.search(r'name="([^"]+)"', m.group(1)).group(1)
            if name == 'android:lStar':
                name = 'android_lStar'
                tag = '<attr name="android_lStar" format="float"/>'
            if name in seen:
                return ''
            seen.add(name)
            if name.startswith('android:'):
                tag = re.sub(r'\s+format="[^"]*"', '', tag)
            return tag
        return re.sub(r'<attr\b([^>]*?)(?:/>|>.*?</attr>)', attr, match.group(0), flags=re.S)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    return replace_macros(text, macros)


def replace_macros(text, macros):
    return re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], text)


def copy_res(src, dest, macros):
    """Copies one res folder, leaving out folders for API levels aapt1 does not know."""
    for folder in sorted(os.listdir(src)):
        level = re.search(r'-v(\d+)$', folder)
        if level and int(level.group(1)) > MAX_API:
            continue
        kind = folder.split('-')[0]
        out = os.path.join(dest, folder.replace('navigation', 'xml', 1) if kind == 'navigation' else folder)
        os.makedirs(out, exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, name)
            if not name.endswith('.xml'):
                shutil.copy(path, out)
                continue
            with open(path, encoding='utf-8') as f:
                text = f.read()
            if kind == 'values':
                text = rewrite_values(text, macros)
            else:
                text = replace_macros(text.replace('"@id/', '"@+id/'), macros)
            text = text.replace('@navigation/', '@xml/')
            with open(os.path.join(out, name), 'w', encoding='utf-8') as f:
                f.write(text)


def public_xml(res_dirs):
    """Pins the attrs of the shipped navigation R.java; aapt1 then wants every other type pinned
    above them, so one resource of each other type gets the next type id."""
    with open(SHIPPED_R, encoding='utf-8') as f:
        attrs = re.findall(r'int (\w+) = (0x7f03[0-9a-f]{4});', f.read().split('class styleable')[0])
    lines = ['<public type="attr" name="%s" id="%s"/>' % a for a in attrs]
    first = {}
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split('-')[0]
            for name in sorted(os.listdir(os.path.join(res, folder))):
                if kind != 'values':
                    first.setdefault(kind, name.split('.')[0])
                    continue
                with open(os.path.join(res, folder, name), encoding='utf-8') as f:
                    text = re.sub(r'<declare-styleable.*?</declare-styleable>', '', f.read(), flags=re.S)
                for tag, attrs_text in re.findall(r'<([a-z-]+)((?:\s+\w+="[^"]*")+)\s*/?>', text):
                    found = dict(re.findall(r'(\w+)="([^"]*)"', attrs_text))
                    kind2 = found.get('type') if tag == 'item' else tag.split('-')[-1] if tag.endswith('array') else tag
                    if 'name' in found and kind2 in TYPES:
                        first.setdefault(kind2, found['name'])
    for number, kind in enumerate(sorted(first), start=4):
        lines.append('<public type="%s" name="%s" id="0x7f%02x0000"/>' % (kind, first[kind], number))
    return '<resources>\n%s\n</resources>\n' % '\n'.join(lines)


def main():
    framework = sys.argv[1]
    shutil.rmtree(RES, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    for aar in glob.glob(os.path.join(TARGET, 'aars', 'test', '*.aar')):
        unpack_classes(aar, os.path.join(TARGET, 'test-classes'))
    aars = sorted(glob.glob(os.path.join(TARGET, 'aars', 'main', '*.aar')))
    macros, packages, libs = {}, [], []
    for aar in aars:
        unpack_classes(aar, os.path.join(TARGET, 'classes'))
        lib = os.path.join(TARGET, 'aar-res', os.path.basename(aar)[:-4])
        shutil.rmtree(lib, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(lib, [n for n in z.namelist() if n.startswith('res/') or n in ('R.txt', 'AndroidManifest.xml')])
        for path in glob.glob(os.path.join(lib, 'res', 'values*', '*.xml')):
            with open(path, encoding='utf-8') as f:
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read()))
        with open(os.path.join(lib, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        r_txt = os.path.join(lib, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) and package != 'androidx.navigation.common':
            packages.append(package)
        if os.path.isdir(os.path.join(lib, 'res')):
            libs.append(lib)
    res_dirs = [os.path.join(RES, 'app')]
    copy_res(os.path.join(BASE, 'src/main/res'), res_dirs[0], macros)
    for lib in libs:
        res_dirs.append(os.path.join(RES, os.path.basename(lib)))
        copy_res(os.path.join(lib, 'res'), res_dirs[-1], macros)
    public = os.path.join(RES, 'public', 'values')
    os.makedirs(public)
    with open(os.path.join(public, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write(public_xml(res_dirs))
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'),
               '-I', framework, '-J', GEN, '--extra-packages', ':'.join(sorted(set(packages))),
               '-F', os.path.join(TARGET, 'resources.ap_')]
    for res in res_dirs + [os.path.dirname(public)]:
        command += ['-S', res]
    subprocess.run(command, check=True)
    # aapt1 knows no navigation type: R.navigation points at the graphs compiled as xml.
    graphs = [n[:-4] for n in os.listdir(os.path.join(BASE, 'src/main/res/navigation'))]
    r_java = os.path.join(GEN, *APP_PACKAGE.split('.'), 'R.java')
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    alias = ''.join('        public static final int %s = xml.%s;\n' % (g, g) for g in graphs)
    text = text[:text.rindex('}')] + '    public static final class navigation {\n%s    }\n}\n' % alias
    with open(r_java, 'w', encoding='utf-8') as f:
        f.write(text)


if __name__ == '__main__':
    main()
