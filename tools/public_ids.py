#!/usr/bin/env python3
"""Gives every resource in RES_DIR the id the given R.java holds for it.

Usage: public_ids.py R.java RES_DIR
Writes RES_DIR/values/public_ids.xml: an <item type="id"> for each R.id (aapt v1 takes fixed ids only
for resources declared in values) and a <public> entry, with R.java's id, for each resource that
RES_DIR holds.
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir = sys.argv[1], sys.argv[2]

ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

present = {("id", name) for (kind, name) in ids if kind == "id"}
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "integer": "integer", "bool": "bool", "string-array": "array", "integer-array": "array",
              "array": "array", "plurals": "plurals"}
for folder in os.listdir(res_dir):
    kind = folder.split("-")[0]
    path = os.path.join(res_dir, folder)
    for f in os.listdir(path):
        if kind != "values":
            present.add((kind, f.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(path, f)).getroot().iter():
            name = el.get("name")
            if not name:
                continue
            if el.tag in VALUE_TAGS:
                present.add((VALUE_TAGS[el.tag], name))
            elif el.tag == "item" and el.get("type"):
                present.add((el.get("type"), name))

out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
out += ['    <item type="id" name="%s"/>' % name for (kind, name) in sorted(ids) if kind == "id"]
for kind, name in sorted(present):
    key = (kind, name.replace(".", "_"))
    if key in ids:
        out.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, ids[key]))
out.append("</resources>")
os.makedirs(os.path.join(res_dir, "values"), exist_ok=True)
with open(os.path.join(res_dir, "values", "public_ids.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(out) + "\n")
