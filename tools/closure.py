#!/usr/bin/env python3
# Prints the files with errors (from tools/whole-tree.sh's last run) among those that a root class
# reaches through the project's own classes (found by name, so a close estimate), default the start:
# tools/closure.py [net/drarerix/sensoryabyss/SensoryAbyss.java]
import os, re, sys, collections
SRC='src/main/java'; root=sys.argv[1] if len(sys.argv)>1 else 'net/drarerix/sensoryabyss/SensoryAbyss.java'
files={os.path.join(d,f)[len(SRC)+1:] for d,_,fs in os.walk(SRC) for f in fs if f.endswith('.java') and f.count('.')==1}
bypkg=collections.defaultdict(set)
for f in files: bypkg[os.path.dirname(f)].add(os.path.basename(f)[:-5])
fq={f[:-5].replace('/','.'):f for f in files}
deps={}
for f in files:
    t=open(os.path.join(SRC,f),encoding='utf-8',errors='replace').read()
    t2=re.sub(r'//[^\n]*|/\*.*?\*/','',t,flags=re.S)
    d=set()
    for m in re.finditer(r'\bnet\.drarerix\.sensoryabyss(?:\.[a-z_]\w*)*\.[A-Z]\w*',t2):
        n=m.group(0)
        if n in fq: d.add(fq[n])
    words=set(re.findall(r'\b[A-Z]\w*\b',t2))
    for c in bypkg[os.path.dirname(f)]&words: d.add(os.path.dirname(f)+'/'+c+'.java')
    deps[f]=d-{f}
seen=set(); st=[root]
while st:
    x=st.pop()
    if x in seen or x not in deps: continue
    seen.add(x); st+=deps[x]
err=set(re.findall(r'^src/main/java/(\S+?\.java):\d+: error',open('target/whole-tree/errors.txt').read(),re.M))
bad=sorted(seen&err)
print(f'closure {len(seen)} files, {len(bad)} with errors')
for b in bad: print(b)
