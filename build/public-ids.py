#!/usr/bin/env python3
"""Writes values/public.xml into a copy of src/main/res so that aapt gives each resource that the
res folder defines the id that src/main/java/com/rr/audio/R.java holds for it (type and entry).
aapt refuses a public entry for a resource that is not defined, so only defined ones are listed.
Usage: public-ids.py RES_DIR R_JAVA OUT_FILE"""
import os, re, sys

res_dir, r_java, out = sys.argv[1:4]
ids, kind = {}, None
for line in open(r_java, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'int (\w+) = (\d+);', line)
    if m and kind not in ('attr', 'styleable'):
        ids[(kind, m.group(1))] = int(m.group(2))

defined = set()
for folder in os.listdir(res_dir):
    kind = folder.split('-')[0]
    for name in os.listdir(os.path.join(res_dir, folder)):
        path = os.path.join(res_dir, folder, name)
        text = open(path, encoding='utf-8', errors='replace').read() if name.endswith('.xml') else ''
        if kind == 'values':
            for tag, attrs in re.findall(r'<(color|string|dimen|style|item)\b([^>]*)>', text):
                n = re.search(r'\bname="([^"]+)"', attrs)
                t = re.search(r'\btype="([^"]+)"', attrs) if tag == 'item' else None
                if n and (tag != 'item' or t):
                    defined.add((t.group(1) if t else tag, n.group(1).replace('.', '_')))
        else:
            defined.add((kind, name.split('.')[0]))
        defined.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
    if (kind, name) in defined:
        if kind == 'id':
            # aapt1 takes a public id only where a values file declares it.
            lines.append(f'    <item type="id" name="{name}"/>')
        lines.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}"/>')
lines.append('</resources>')
os.makedirs(os.path.dirname(out), exist_ok=True)
open(out, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
