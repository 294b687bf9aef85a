#!/usr/bin/env python3
"""Rewrites unpacked AAR resources (made for aapt2) so that Debian's aapt (v1) accepts them.
Usage: fix_aar_res.py <aar-root> [max-api]   (edits <aar-root>/*/res in place; idempotent)
 - <id name="x"/>                 -> <item type="id" name="x"/>          (savedstate, lifecycle-runtime/-viewmodel)
 - <macro name="m">v</macro>      -> removed; every @macro/m is replaced by v   (material >= 1.5)
 - a declare-styleable naming the same <attr> twice -> the repeat is dropped   (constraintlayout 2.1.x)
 - <attr format="..." name="android:x"/> -> <attr name="android:x"/>  (aapt1: "already defined")
 - <dimen name="x">30%</dimen>  -> <item name="x" type="dimen" format="fraction">30%</item>   (material >= 1.5)
 - in layouts, a reference @id/x -> @+id/x (aapt1 needs the id declared before use)
 - qualifier folders for an API level above max-api (default 29 = Debian's framework-res.apk), e.g. values-v31,
   are deleted: aapt -I framework-res.apk (API 29) cannot resolve android:lStar, @android:color/system_* ...
   (none in the AAR set of this build: kept as a guard, it reports what it drops)
"""
import glob, os, re, shutil, sys
from collections import Counter

root = sys.argv[1]
max_api = int(sys.argv[2]) if len(sys.argv) > 2 else 29

stats = Counter()
for d in sorted(glob.glob(os.path.join(root, '*', 'res', '*'))):
    m = re.search(r'-v(\d+)(?:-|$)', os.path.basename(d))
    if os.path.isdir(d) and m and int(m.group(1)) > max_api:
        print(f'fix_aar_res: dropping {os.path.relpath(d, root)} (API {m.group(1)} > {max_api})')
        shutil.rmtree(d)
        stats['dropped qualifier folders'] += 1

files = glob.glob(os.path.join(root, '*', 'res', '**', '*.xml'), recursive=True)
macro_re = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>\s*', re.S)
id_re = re.compile(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)')
styleable_re = re.compile(r'(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)', re.S)
attr_re = re.compile(r'<attr\s+[^>]*?name="([^"]+)"[^>]*?(/>|>.*?</attr>)\s*', re.S)
android_attr_fmt_re = re.compile(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"')
layout_id_ref_re = re.compile(r'="@id/')
fraction_dimen_re = re.compile(r'<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*</dimen>')

macros = {}
texts = {}
for f in files:
    with open(f, encoding='utf-8') as fh:
        t = fh.read()
    texts[f] = t
    if '/values' in f:
        for m in macro_re.finditer(t):
            macros[m.group(1)] = m.group(2).strip()

def resolve(v, depth=0):
    while '@macro/' in v and depth < 10:
        v = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), v)
        depth += 1
    return v

def dedupe(m):
    seen, out = set(), []
    body = m.group(2)
    def keep(a):
        if a.group(1) in seen:
            stats['repeated styleable attr'] += 1
            return ''
        seen.add(a.group(1))
        return a.group(0)
    return m.group(1) + attr_re.sub(keep, body) + m.group(3)

def sub(name, rx, repl, text):
    new, k = rx.subn(repl, text)
    stats[name] += k
    return new

changed = Counter()
for f, t in texts.items():
    n = t
    if '/values' in f:
        n = sub('<macro>', macro_re, '', n)
        n = sub('<id> tag', id_re, r'<item type="id" name="\1"/>', n)
        n = sub('fraction <dimen>', fraction_dimen_re, r'<item name="\1" type="dimen" format="fraction">\2</item>', n)
        n = sub('android:attr with format', android_attr_fmt_re, r'<attr name="\1"', n)
        if '<declare-styleable' in n:
            n = styleable_re.sub(dedupe, n)
    if '/layout' in f:
        n = sub('layout @id/ -> @+id/', layout_id_ref_re, '="@+id/', n)
    if '@macro/' in n:
        n = resolve(n)
    if n != t:
        with open(f, 'w', encoding='utf-8') as fh:
            fh.write(n)
        changed[f.split(os.sep)[len(root.rstrip(os.sep).split(os.sep))]] += 1
summary = ', '.join(f'{k}: {v}' for k, v in sorted(stats.items()) if v)
print(f'fix_aar_res: {len(files)} xml files, {sum(changed.values())} rewritten'
      + (f' ({summary}; in {", ".join(sorted(changed))})' if changed else ''))
