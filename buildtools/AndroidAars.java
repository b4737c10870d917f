/*
 * Builds the inputs a plain Java compiler needs from Android library archives: args[0] chooses the
 * mode, args[1] and args[2] the project and output roots, args[3] names a file holding the archive
 * list, and main mode also reads args[4], the framework resource package given to aapt. Archive
 * extraction and class copying are each recorded by a marker file, so later runs skip work already
 * done. In main mode the extracted res folders are edited in place, assets are merged, and aapt
 * runs once. The combined R.txt from that run becomes the value table from which every per-package
 * R class is generated.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven with the JDK's source launcher (see pom.xml).
 *
 * main: unpacks the main AARs into target/aars, copies their classes into target/classes, patches the
 *       few aapt2-only resource forms that Debian's aapt v1 rejects, merges assets, runs aapt once for
 *       R.java and the resource APK, and writes one R per library package from that library's R.txt.
 * test: unpacks the test-only AARs and copies their classes into target/test-classes.
 */
public class AndroidAars {
    /**
     * Both are set first thing in main and read by localResources (base) and unpack (target), so
     * those helpers only work after main has assigned them.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[1]).toAbsolutePath();
        target = Paths.get(args[2]).toAbsolutePath();
        List<Path> aars = readList(Paths.get(args[3]));
        // Test mode reads only args 0 to 3 and skips the aapt check, resource patching and R
        // generation.
        if (args[0].equals("test")) {
            for (Path aar : aars) copyClasses(unpack(aar), target.resolve("test-classes"));
            return;
        }
        Path framework = Paths.get(args[4]);
        // Checked before any archive is touched, so a missing tool or framework file fails the
        // build before any work starts.
        if (!Files.isRegularFile(framework) || !canRun("aapt")) {
            throw new IllegalStateException("aapt or " + framework + " is missing: run apt-get install -y aapt android-framework-res");
        }
        // Kept in archive order; that order later decides the order of the -S arguments and which
        // library asset wins a path clash.
        List<Path> unpacked = new ArrayList<>();
        for (Path aar : aars) {
            Path dir = unpack(aar);
            copyClasses(dir, target.resolve("classes"));
            // Runs on every build, even when unpack returned an already extracted folder; a second
            // pass over edited files finds nothing to rewrite and writes nothing.
            patchResources(dir.resolve("res"));
            unpacked.add(dir);
        }
        Path assets = target.resolve("merged-assets");
        // Cleared each run so assets dropped from a library or from the project do not linger in
        // the merged folder.
        deleteTree(assets);
        Files.createDirectories(assets);
        for (Path dir : unpacked) copyTree(dir.resolve("assets"), assets);
        // Project assets are copied last and copyTree replaces existing files, so a project asset
        // overrides a library asset with the same relative path; among libraries, the later
        // archive wins.
        copyTree(base.resolve("src/main/assets"), assets);

        Path rDir = target.resolve("generated-sources/r");
        Path symbols = target.resolve("generated-sources/r-symbols");
        // rDir is wiped so R classes for packages no longer present disappear; the symbols folder
        // is only created, not cleared.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Files.createDirectories(symbols);
        // -J makes aapt write the app's own R into rDir, and --output-text-symbols makes it write
        // the R.txt that is read below; the project's res is the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", framework.toString(),
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(), "-A", assets.toString(),
                "--output-text-symbols", symbols.toString(), "-S", base.resolve("src/main/res").toString()));
        List<Path> localRes = localResources();
        // Library stub res folders, then each archive's res, follow the project's folder in that
        // order.
        for (Path res : localRes) cmd.addAll(List.of("-S", res.toString()));
        for (Path dir : unpacked) {
            if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
        }
        // inheritIO sends aapt's messages straight to the build output; a non-zero exit stops the
        // build before any R is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Maps "type name" to "javaType value"; for example, the line "int string app_name
        // 0x7f0b0001" gives the key "string app_name" and the value "int 0x7f0b0001". The split
        // limit of 4 keeps a styleable array such as "int[] styleable Foo { 0x7f010000, 0x7f010001
        // }" whole in f[3].
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        Set<String> done = new HashSet<>();
        // The app package is marked first because aapt already wrote its R, so no later library
        // can overwrite it.
        done.add(manifestPackage(base.resolve("src/main/AndroidManifest.xml")));
        for (Path dir : unpacked) {
            Path manifest = dir.resolve("AndroidManifest.xml");
            // Archives without a manifest have no package and get no R.
            if (!Files.exists(manifest)) continue;
            String pkg = manifestPackage(manifest);
            Path rTxt = dir.resolve("R.txt");
            List<String> keys = new ArrayList<>();
            if (Files.exists(rTxt)) {
                for (String line : Files.readAllLines(rTxt)) {
                    String[] f = line.split(" ", 4);
                    if (f.length == 4) keys.add(f[1] + " " + f[2]);
                }
                // A library R.txt limits that library's R to its own symbols, with values taken
                // from the combined table; if the file has no four-field line, the library gets no
                // R at all.
                if (keys.isEmpty()) continue;
            } else {
                // Without an R.txt, the library's R receives every symbol aapt produced.
                keys.addAll(values.keySet());
            }
            // The first archive with a given package writes its R; later archives declaring the
            // same package are skipped.
            if (done.add(pkg)) writeR(rDir, pkg, keys, values);
        }
        for (Path res : localRes) {
            // Stub packages already written for an archive or for the app are skipped.
            String pkg = Files.readString(res.resolveSibling("package.txt")).trim();
            if (done.add(pkg)) writeR(rDir, pkg, localKeys(res), values);
        }
    }

    /** stubs/<name>/res folders beside a stubs/<name>/package.txt: resources of the stand-in libraries. */
    static List<Path> localResources() throws IOException {
        Path stubs = base.resolve("stubs");
        if (!Files.isDirectory(stubs)) return List.of();
        try (Stream<Path> s = Files.list(stubs)) {
            return s.filter(d -> Files.exists(d.resolve("package.txt"))).map(d -> d.resolve("res")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Stubs have no R.txt, so keys are derived by scanning the XML text. For example,
     * res/layout-land/main.xml gives "layout main", <string name="a.b"> in a values file gives
     * "string a_b", and "@+id/foo" in any file gives "id foo". Duplicates are allowed because
     * writeR deduplicates them.
     */
    static List<String> localKeys(Path res) throws IOException {
        List<String> keys = new ArrayList<>();
        Pattern id = Pattern.compile("@\\+id/(\\w+)");
        Pattern value = Pattern.compile("<(string|color|dimen|style|integer|bool|array|string-array|attr|declare-styleable) name=\"([\\w.]+)\"");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The folder qualifier is dropped: "drawable-hdpi" becomes "drawable".
                String type = f.getParent().getFileName().toString().split("-")[0];
                String text = Files.readString(f);
                if (!type.equals("values")) {
                    String name = f.getFileName().toString();
                    // The resource name is the file name up to its first dot, so "icon.9.png"
                    // becomes "icon".
                    keys.add(type + " " + name.substring(0, name.indexOf('.')));
                } else {
                    Matcher m = value.matcher(text);
                    while (m.find()) {
                        // string-array entries go into the array class and declare-styleable
                        // entries into the styleable class; every other tag keeps its own name as
                        // the type.
                        String t = m.group(1).equals("string-array") ? "array" : m.group(1).equals("declare-styleable") ? "styleable" : m.group(1);
                        keys.add(t + " " + m.group(2).replace('.', '_'));
                    }
                }
                Matcher m = id.matcher(text);
                while (m.find()) keys.add("id " + m.group(1));
            }
        }
        return keys;
    }

    /**
     * Keys are sorted and deduplicated, then grouped into one nested class per type, with classes
     * in alphabetical order. A key missing from the table becomes "int name = 0". A missing
     * styleable without "_" is an array and becomes "int[] Foo = {}", while "Foo_bar" is an index
     * and becomes "int Foo_bar = 0". A present key such as "styleable Foo" with value "int[] {
     * 0x7f010000 }" becomes "int[] Foo = { 0x7f010000 }".
     */
    static void writeR(Path rDir, String pkg, List<String> keys, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : new TreeSet<>(keys)) {
            String[] tn = key.split(" ");
            String v = values.get(key);
            String decl = v == null ? "int " + tn[1] + " = 0" : v.split(" ", 2)[0] + " " + tn[1] + " = " + v.split(" ", 2)[1];
            if (v == null && tn[0].equals("styleable") && !tn[1].contains("_")) decl = "int[] " + tn[1] + " = {}";
            types.computeIfAbsent(tn[0], t -> new StringBuilder()).append("        public static ").append(decl).append(";\n");
        }
        StringBuilder out = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet()) {
            out.append("    public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("    }\n");
        }
        out.append("}\n");
        // Written under the package path, for example com/x/y/R.java for package com.x.y.
        Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, out.toString());
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Reads the first package="..." in the raw text; a manifest without one stops the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static List<Path> readList(Path file) throws IOException {
        // A missing or blank list file gives no archives; entries are split on the platform path
        // separator, ':' on Unix and ';' on Windows.
        if (!Files.exists(file)) return List.of();
        String text = Files.readString(file).trim();
        if (text.isEmpty()) return List.of();
        return Arrays.stream(text.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /** target/aars/<artifact>-<version>, unpacked once. */
    static Path unpack(Path aar) throws IOException {
        // The folder name is the archive file name without ".aar", so two archives with the same
        // file name share one folder.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        Path marker = dir.resolve(".unpacked");
        // The marker is created only after a complete extraction, so an interrupted run leaves no
        // marker and the next run deletes and re-extracts the folder.
        if (Files.exists(marker)) return dir;
        deleteTree(dir);
        unzip(aar, dir, n -> true);
        Files.createFile(marker);
        return dir;
    }

    /** Copies once per target directory: a later copy would overwrite the stand-ins compiled there. */
    static void copyClasses(Path dir, Path classes) throws IOException {
        // The marker is named after the archive folder and placed inside the class folder, so each
        // archive is copied once into each class folder.
        Path marker = classes.resolve(".aar-" + dir.getFileName());
        if (Files.exists(marker)) return;
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            // Only class files are kept; module descriptors and multi-release copies under
            // META-INF/versions are left out.
            unzip(jar, classes, n -> n.endsWith(".class") && !n.equals("module-info.class") && !n.startsWith("META-INF/versions/"));
        }
        // Needed when no jar supplied any class, so that the marker can still be created.
        Files.createDirectories(classes);
        Files.createFile(marker);
    }

    static void unzip(Path zip, Path to, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || !keep.test(e.getName())) continue;
                // An entry whose normalized path falls outside the target folder, for example
                // through "../", is skipped.
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the aapt2-era forms that aapt v1 rejects; each rewrite keeps the meaning. */
    static void patchResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        // The first two patterns drop format from redeclared android: attrs, whichever order the
        // two attributes appear in; for example, <attr format="dimension"
        // name="android:layout_width"/> becomes <attr name="android:layout_width"/>.
        Pattern androidAttrFormat = Pattern.compile("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")");
        Pattern androidAttrFormat2 = Pattern.compile("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"");
        Pattern idTag = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
        // For example, <dimen name="x">50%</dimen> becomes <item name="x" type="dimen"
        // format="fraction">50%</item>.
        Pattern fraction = Pattern.compile("<dimen\\s+name=\"([^\"]+)\">([-0-9.]+%)</dimen>");
        Pattern forwardId = Pattern.compile("@id/");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f, StandardCharsets.UTF_8);
                String out;
                // Any folder whose name starts with "values", such as values-v21, gets the values
                // rewrites; every other XML file only has its id references turned into
                // declarations.
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    out = androidAttrFormat.matcher(text).replaceAll("$1$2");
                    out = androidAttrFormat2.matcher(out).replaceAll("$1");
                    out = idTag.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
                    out = fraction.matcher(out).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                } else {
                    out = forwardId.matcher(text).replaceAll("@+id/");
                }
                // Files are rewritten only when something changed, which leaves untouched files as
                // they were.
                if (!out.equals(text)) Files.writeString(f, out, StandardCharsets.UTF_8);
            }
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Each file keeps its path relative to the source root, so folder layout is
                // preserved in the destination.
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order visits children before their parents, so each folder is already empty
            // when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    static boolean canRun(String exe) {
        // Looks for an executable file with exactly this name in each PATH entry; no other lookup
        // is done.
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            if (Files.isExecutable(Paths.get(dir, exe))) return true;
        }
        return false;
    }
}
