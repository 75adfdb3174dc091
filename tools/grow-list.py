#!/usr/bin/env python3
"""Finds the files of src/main/java that compile, with all they need, against the stand-in, and
writes them as the build's list into mod/pom.xml (between the BUILD LIST markers).

Run from the root after `mvn -q compile -pl stubs dependency:build-classpath -Dmdep.outputFile=target/cp.txt`
(tools/whole-tree.sh does that). It compiles the candidates with javac, drops every file with an
error, and repeats until what is left compiles cleanly. Pass --dry-run to print the list only.
"""
import os, re, subprocess, sys, tempfile

SRC = "src/main/java"
cp = "stubs/target/classes:" + open("stubs/target/cp.txt").read().strip()
# Files the README names under "Left out of the build on purpose" stay out.
readme = open("README.md").read().split("## Left out of the build on purpose")[-1]
left_out = set(re.findall(r"`" + re.escape(SRC) + r"/(\S+?\.java)`", readme))
files = sorted(os.path.join(d, f)[len(SRC) + 1:] for d, _, fs in os.walk(SRC) for f in fs
               if f.endswith(".java") and f.count(".") == 1)
files = [x for x in files if x not in left_out]
err_re = re.compile(r"^" + re.escape(SRC) + r"/(\S+?\.java):\d+: error", re.M)
with tempfile.TemporaryDirectory() as out:
    while files:
        with open(os.path.join(out, "files.txt"), "w") as f:
            f.write("\n".join(os.path.join(SRC, x) for x in files))
        r = subprocess.run(["javac", "-J-Xmx6g", "-d", os.path.join(out, "classes"), "-cp", cp, "-proc:none",
                            "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "1000000",
                            "-XDshould-stop.ifError=FLOW", "@" + os.path.join(out, "files.txt")],
                           capture_output=True, text=True)
        bad = set(err_re.findall(r.stdout + r.stderr))
        if r.returncode == 0 and not bad:
            break
        if not bad:
            sys.exit("javac failed without a file error:\n" + (r.stdout + r.stderr)[-3000:])
        files = [x for x in files if x not in bad]
        print(f"{len(bad)} files with errors dropped, {len(files)} left", file=sys.stderr)
lines = "".join(f"            <include>{x}</include>\n" for x in files)
if "--dry-run" in sys.argv:
    print(lines, end="")
    sys.exit(0)
pom = open("mod/pom.xml").read()
pom = re.sub(r"(<!-- BUILD LIST BEGIN -->\n).*?(\s*<!-- BUILD LIST END -->)",
             lambda m: m.group(1) + lines.rstrip("\n") + m.group(2), pom, flags=re.S)
open("mod/pom.xml", "w").write(pom)
print(f"build list: {len(files)} files")
