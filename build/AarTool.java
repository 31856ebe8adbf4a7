/*
 * Prepares what a plain Maven build of this Android app lacks, with the mode picked by the first
 * argument. The aars mode loops. Each round runs a nested resolve, gathers the jar coordinates it
 * reports missing, downloads their AARs through a temporary pom and writes jars beside them. It
 * stops when a round finds nothing new. The res mode finds each AAR as the .aar lying beside a
 * class-path jar, which is the layout the aars mode leaves. It then runs aapt twice: first to
 * learn real resource names, then with a public.xml that pins the ids of the project's R.java
 * files, before checking them and writing R classes.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin as a single-file program.
 *
 * <ul>
 *   <li>{@code aars DIR REPO}: Maven puts no AAR on a class path. Before dependencies resolve, a nested
 *   {@code mvn dependency:resolve} lists every missing {@code g:a:jar:v}; each one's AAR is fetched through a
 *   throwaway pom, and its classes.jar (with libs/*.jar) is written as {@code a-v.jar} beside it in the local
 *   repository, marked as installed locally. A stamp keyed on the poms' hash skips this while they are unchanged.</li>
 *   <li>{@code sources DIR}: links every file of src/main/java not named in build/excluded-sources.txt into
 *   target/included-sources, the compile set.</li>
 *   <li>{@code res DIR CLASSPATH}: packs src/main/res, src/main/assets and every AAR's resources with Debian's aapt
 *   into target/app.ap_, keeps the ids of the project's R.java files (pinned through a public.xml), writes an R
 *   class for each AAR package from its R.txt, and writes Robolectric's test_config.properties.</li>
 * </ul>
 */
public class AarTool {
    /**
     * Captures group, artifact and version around the literal "jar". For example "g.h:lib:jar:1.0"
     * in a log line yields g.h, lib and 1.0. The character classes stop at spaces and colons, so
     * several coordinates on one line are all found.
     */
    static final Pattern MISSING = Pattern.compile("([\\w.\\-]+):([\\w.\\-]+):jar:([\\w.\\-]+)");

    public static void main(String[] args) throws Exception {
        // The second argument is made absolute for every mode. The third is read only by aars and
        // res, and a missing argument fails with an index error.
        Path dir = Paths.get(args[1]).toAbsolutePath();
        switch (args[0]) {
            case "aars" -> aars(dir, Paths.get(args[2]));
            case "sources" -> sources(dir);
            case "res" -> res(dir, args[2]);
            default -> throw new IllegalArgumentException(args[0]);
        }
    }

    // ---------------------------------------------------------------- AARs

    static void aars(Path dir, Path repo) throws Exception {
        // Only this directory's pom.xml is hashed. Any edit to it gives a new stamp name, so the
        // work runs again while older stamps stay in the repository.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(Files.readAllBytes(dir.resolve("pom.xml")));
        String hash = HexFormat.of().formatHex(md.digest());
        Path stamp = repo.resolve(".aar-tool-" + hash.substring(0, 16));
        if (Files.exists(stamp)) return;
        // Holds coordinates already given a jar in an earlier round. A coordinate that is reported
        // again is then not fetched twice.
        Set<String> done = new HashSet<>();
        // Later rounds exist because the jars written in one round let the next resolve get
        // further and report artifacts it could not reach before.
        for (int round = 0; round < 8; round++) {
            // The exit code of this run is not checked; only its text output is parsed.
            String out = run(dir, mvn(), "-B", "-q", "-Dmaven.repo.local=" + repo,
                    "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve", "-Dexec.skip=true");
            Set<String> missing = new TreeSet<>();
            for (String line : out.split("\n")) {
                // Only lines containing "ERROR" or "resolve" are searched for coordinates.
                if (!line.contains("ERROR") && !line.contains("resolve")) continue;
                Matcher m = MISSING.matcher(line);
                while (m.find()) missing.add(m.group(1) + ":" + m.group(2) + ":" + m.group(3));
            }
            missing.removeAll(done);
            // An empty set means nothing new is missing. If the output still shows a failure,
            // which can include errors about coordinates already handled, the log is printed and
            // the build stops. Otherwise the stamp records success.
            if (missing.isEmpty()) {
                if (out.contains("BUILD FAILURE") || out.contains("[ERROR]")) {
                    System.out.println(out);
                    throw new IllegalStateException("dependency resolution failed");
                }
                Files.writeString(stamp, hash);
                return;
            }
            System.out.println("[aar] fetching " + missing.size() + " AARs");
            fetchAars(repo, missing);
            for (String gav : missing) {
                String[] p = gav.split(":");
                // Follows the local repository layout, with the group's dots as folders. For
                // example g.h:lib:1.0 gives repo/g/h/lib/1.0/lib-1.0.aar and lib-1.0.jar.
                Path base = repo.resolve(p[0].replace('.', '/')).resolve(p[1]).resolve(p[2]);
                Path aar = base.resolve(p[1] + "-" + p[2] + ".aar");
                Path jar = base.resolve(p[1] + "-" + p[2] + ".jar");
                if (Files.exists(aar)) extractClasses(aar, jar);
                else emptyJar(jar); // a multiplatform root with no code of its own
                Path remote = base.resolve("_remote.repositories");
                // The check before writing keeps a rerun from appending the same line twice.
                String entry = p[1] + "-" + p[2] + ".jar>=\n";
                String old = Files.exists(remote) ? Files.readString(remote) : "";
                if (!old.contains(entry)) Files.writeString(remote, old + entry);
                done.add(gav);
            }
        }
        throw new IllegalStateException("AARs still missing after 8 rounds");
    }

    /**
     * One temporary pom lists every requested coordinate as type aar. A wildcard exclusion on each
     * entry means only those artifacts are downloaded, not their dependencies; any that are still
     * missing show up in the next round of aars.
     */
    static void fetchAars(Path repo, Set<String> gavs) throws Exception {
        Path tmp = Files.createTempDirectory("aar-fetch");
        StringBuilder deps = new StringBuilder();
        for (String gav : gavs) {
            String[] p = gav.split(":");
            deps.append("<dependency><groupId>").append(p[0]).append("</groupId><artifactId>").append(p[1])
                    .append("</artifactId><version>").append(p[2]).append("</version><type>aar</type>")
                    .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion>")
                    .append("</exclusions></dependency>\n");
        }
        Files.writeString(tmp.resolve("pom.xml"), "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId>"
                + "<artifactId>aar-fetch</artifactId><version>1</version><dependencies>" + deps
                + "</dependencies></project>");
        // Artifacts with no AAR (multiplatform roots) fail here; they are handled by the caller.
        run(tmp, mvn(), "-B", "-q", "-Dmaven.repo.local=" + repo, "--fail-never",
                "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve");
    }

    static void extractClasses(Path aar, Path jar) throws IOException {
        Set<String> seen = new HashSet<>();
        try (ZipFile zip = new ZipFile(aar.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
                // Reads the inner jar as a stream, without unpacking it to disk. transferTo copies
                // only the current inner entry, because the stream ends at each entry's end.
                try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                        if (c.isDirectory() || !seen.add(c.getName())) continue;
                        out.putNextEntry(new ZipEntry(c.getName()));
                        in.transferTo(out);
                        out.closeEntry();
                    }
                }
            }
        }
    }

    /**
     * Writes a manifest alone, so the file is still a readable jar with no classes.
     */
    static void emptyJar(Path jar) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            out.write("Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }

    // ---------------------------------------------------------------- sources

    static void sources(Path dir) throws IOException {
        Path src = dir.resolve("src/main/java");
        Path out = dir.resolve("target/included-sources");
        // The whole link tree is rebuilt each run. Files that were deleted or newly excluded
        // therefore leave no stale links.
        deleteTree(out);
        // A trailing comment is stripped only when whitespace comes before '#'. Blank lines and
        // lines starting with '#' are dropped.
        List<String> lines = Files.readAllLines(dir.resolve("build/excluded-sources.txt")).stream()
                .map(l -> l.replaceAll("\\s+#.*", "").trim()).filter(l -> !l.isEmpty() && !l.startsWith("#")).toList();
        // "!prefix" brings back what a shorter prefix left out.
        List<String> excluded = lines.stream().filter(l -> !l.startsWith("!")).toList();
        List<String> included = lines.stream().filter(l -> l.startsWith("!")).map(l -> l.substring(1)).toList();
        try (Stream<Path> files = Files.walk(src)) {
            for (Path f : files.filter(Files::isRegularFile).toList()) {
                String rel = src.relativize(f).toString();
                // The longest matching line decides.
                int outLength = excluded.stream().filter(rel::startsWith).mapToInt(String::length).max().orElse(-1);
                int inLength = included.stream().filter(rel::startsWith).mapToInt(String::length).max().orElse(-1);
                if (outLength > inLength) continue;
                Path link = out.resolve(rel);
                Files.createDirectories(link.getParent());
                // The target is the absolute source path, so a link works wherever the tree is
                // read from.
                Files.createSymbolicLink(link, f);
            }
        }
    }

    // ---------------------------------------------------------------- resources

    record Entry(String type, String name, String value) {}

    static void res(Path dir, String classpath) throws Exception {
        Path target = dir.resolve("target");
        Path work = target.resolve("aapt");
        // The scratch folder is emptied first, so aar0, aar1… never hold files from an earlier
        // class path.
        deleteTree(work);
        Files.createDirectories(work);
        // Every AAR on the class path: its res folder (with the edits aapt v1 needs), package and R.txt.
        List<Path> resDirs = new ArrayList<>();
        Map<String, List<Entry>> aarSymbols = new TreeMap<>();
        int i = 0;
        for (String cp : classpath.split(File.pathSeparator)) {
            if (!cp.endsWith(".jar")) continue;
            // A class-path jar counts only if an .aar with the same base name sits beside it. The
            // counter gives each AAR its own folder.
            Path aar = Paths.get(cp.substring(0, cp.length() - 4) + ".aar");
            if (!Files.exists(aar)) continue;
            Path out = work.resolve("aar" + (i++));
            String pkg = unpackAar(aar, out);
            if (Files.isDirectory(out.resolve("res"))) resDirs.add(out.resolve("res"));
            Path rtxt = out.resolve("R.txt");
            if (pkg != null && Files.exists(rtxt)) {
                // AARs that share a package have their symbols appended to one list; writeR later
                // drops the duplicates.
                aarSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(readSymbols(rtxt));
            }
        }
        // The ids that the project's R.java files give, to be kept.
        Map<String, String> pinned = new TreeMap<>();
        Map<String, Map<String, String>> projectR = new TreeMap<>();
        try (Stream<Path> files = Files.walk(dir.resolve("src/main/java"))) {
            for (Path f : files.filter(p -> p.getFileName().toString().equals("R.java")).toList()) {
                Map<String, String> ids = readRJava(f);
                projectR.put(packageOf(f), ids);
                ids.forEach((k, v) -> {
                    // Attrs and styleables are never pinned, and they are left out of the id check
                    // below.
                    if (k.startsWith("attr/") || k.startsWith("styleable/")) return;
                    String old = pinned.put(k, v);
                    // Two R.java files that give one name different values cannot both be kept, so
                    // the build stops here.
                    if (old != null && !old.equals(v)) throw new IllegalStateException(k + ": " + old + " vs " + v);
                });
            }
        }
        Path manifest = dir.resolve("src/main/AndroidManifest.xml");
        // First pass: which of the pinned names exist at all.
        Path first = work.resolve("first");
        Files.createDirectories(first);
        // Passes no public dir, because this run exists only to produce a table to dump.
        aapt(dir, manifest, resDirs, null, first, work.resolve("first.ap_"));
        // R field names stand for resource names with '.' as '_': take the real names from the table.
        Map<String, String> realNames = new HashMap<>();
        // For a resource written as Theme.App, the dump line gives style/Theme.App. The map then
        // holds style/Theme_App → Theme.App, matching the R field name.
        Matcher spec = Pattern.compile("spec resource 0x\\w+ [\\w.]+:(\\w+)/(\\S+):")
                .matcher(run(dir, "aapt", "dump", "resources", work.resolve("first.ap_").toString()));
        while (spec.find()) realNames.put(spec.group(1) + "/" + spec.group(2).replace('.', '_'), spec.group(2));
        Path publicDir = work.resolve("public");
        Files.createDirectories(publicDir.resolve("values"));
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        pinned.forEach((k, v) -> {
            String real = realNames.get(k);
            // Pinned names that the first pass did not produce are left out of public.xml.
            if (real == null) return;
            String[] tn = k.split("/");
            // An id made by "@+id/" in a layout is not defined yet when public.xml is read.
            if (tn[0].equals("id")) pub.append("  <item type=\"id\" name=\"").append(real).append("\"/>\n");
            pub.append("  <public type=\"").append(tn[0]).append("\" name=\"").append(real)
                    .append("\" id=\"").append(v).append("\"/>\n");
        });
        Files.writeString(publicDir.resolve("values/public.xml"), pub + "</resources>\n");
        Path second = work.resolve("second");
        Files.createDirectories(second);
        // Runs the same inputs plus public.xml, and writes the package the tests use.
        aapt(dir, manifest, resDirs, publicDir, second, target.resolve("app.ap_"));
        List<Entry> merged = readSymbols(second.resolve("R.txt"));
        Map<String, Entry> byKey = new HashMap<>();
        // Keys match readRJava's "type/name" form; array symbols carry a "[]" prefix and so never
        // collide with int ones.
        for (Entry e : merged) byKey.put(e.type + "/" + e.name, e);
        // The project's ids must stand as its R.java files give them.
        List<String> wrong = new ArrayList<>();
        projectR.forEach((pkg, ids) -> ids.forEach((k, v) -> {
            Entry e = byKey.get(k);
            if (e != null && !k.startsWith("attr/") && !k.startsWith("styleable/")
                    && Long.decode(e.value).longValue() != Long.decode(v).longValue()) wrong.add(pkg + " " + k + " " + v + " -> " + e.value);
        }));
        if (!wrong.isEmpty()) throw new IllegalStateException("resource ids changed: " + wrong);
        // An R class for each AAR package that has no R.java of the project's.
        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        for (var pe : aarSymbols.entrySet()) {
            // A package that already has an R.java in the project keeps that file, and gets no
            // generated one.
            if (projectR.containsKey(pe.getKey())) continue;
            writeR(rOut, pe.getKey(), pe.getValue(), byKey);
        }
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("app.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_custom_package=com.ralraro.ps\n");
    }

    /**
     * The project's res is passed first, then public.xml, then the AARs; --auto-add-overlay lets
     * the later folders add resources the earlier ones lack. R.java and R.txt both go to out. The
     * full output is read before waitFor, so a filled pipe cannot stall aapt.
     */
    static void aapt(Path dir, Path manifest, List<Path> aarRes, Path publicDir, Path out, Path apk) throws Exception {
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", apk.toString(), "-J", out.toString(), "--output-text-symbols", out.toString(),
                "--min-sdk-version", "23", "--target-sdk-version", "34", "-S", dir.resolve("src/main/res").toString()));
        if (publicDir != null) cmd.addAll(List.of("-S", publicDir.toString()));
        for (Path r : aarRes) cmd.addAll(List.of("-S", r.toString()));
        if (Files.isDirectory(dir.resolve("src/main/assets"))) cmd.addAll(List.of("-A", dir.resolve("src/main/assets").toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.out.println(text);
            throw new IllegalStateException("aapt failed");
        }
    }

    static String unpackAar(Path aar, Path out) throws IOException {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("AndroidManifest.xml")) {
                    // An AAR stores its manifest as plain XML, so the package can be read with a
                    // regex.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                } else if (n.equals("R.txt") || n.startsWith("res/") && !newerThanFramework(n)) {
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    if (n.endsWith(".xml")) {
                        String xml = new String(data, StandardCharsets.UTF_8);
                        // Files with these elements are skipped whole rather than edited. The two
                        // replacements that follow remove lStar and turn each <id> into an id
                        // <item>.
                        if (xml.contains("<aapt:attr") || xml.contains("<macro")) continue;
                        xml = xml.replaceAll("\\s*android:lStar=\"[^\"]*\"", "")
                                .replaceAll("<attr name=\"android:lStar\"\\s*/>", "")
                                .replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                        data = xml.getBytes(StandardCharsets.UTF_8);
                    }
                    Path f = out.resolve(n);
                    Files.createDirectories(f.getParent());
                    Files.write(f, data);
                }
            }
        }
        return pkg;
    }

    /** Debian's framework-res is Android 10's: folders for API 30 and later may name what it lacks. */
    static boolean newerThanFramework(String path) {
        // "res/values-v31/x.xml" and "res/values-night-v31/x.xml" give 31, which is true.
        // "res/drawable-v21/x.xml" gives false, and a folder with no -vN never matches.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)/").matcher(path);
        return m.find() && Integer.parseInt(m.group(1)) >= 30;
    }

    /** R.txt lines: "int type name value" or "int[] styleable name { a, b }". */
    static List<Entry> readSymbols(Path rtxt) throws IOException {
        List<Entry> list = new ArrayList<>();
        for (String line : Files.readAllLines(rtxt)) {
            // The limit of four keeps a styleable's "{ a, b }" as one value. "int[] styleable Foo
            // { 0x1 }" becomes type styleable, name "[]Foo". Lines with fewer fields are ignored.
            String[] p = line.split(" ", 4);
            if (p.length < 4) continue;
            list.add(new Entry(p[1], (p[0].equals("int[]") ? "[]" : "") + p[2], p[3].trim()));
        }
        return list;
    }

    static Map<String, String> readRJava(Path f) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        String type = null;
        Pattern cls = Pattern.compile("class (\\w+)\\s*\\{");
        // Matches only int fields, so int[] styleable arrays are never read.
        Pattern field = Pattern.compile("static (?:final )?int (\\w+)\\s*=\\s*(-?\\w+);");
        for (String line : Files.readAllLines(f)) {
            Matcher c = cls.matcher(line);
            // Fields count only inside a nested class. Anything before the first one has no type
            // and is ignored.
            if (c.find() && !c.group(1).equals("R")) type = c.group(1);
            Matcher m = field.matcher(line);
            if (m.find() && type != null) {
                // Every value is normalised to eight hex digits of its int, so decimal and hex
                // spellings agree. For example -1 becomes 0xffffffff.
                ids.put(type + "/" + m.group(1), String.format("0x%08x", Long.decode(m.group(2)).intValue()));
            }
        }
        return ids;
    }

    static String packageOf(Path f) throws IOException {
        Matcher m = Pattern.compile("package ([\\w.]+);").matcher(Files.readString(f));
        // A file with no package statement maps to the empty package name.
        return m.find() ? m.group(1) : "";
    }

    static void writeR(Path out, String pkg, List<Entry> symbols, Map<String, Entry> merged) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        Set<String> seen = new HashSet<>();
        for (Entry e : symbols) {
            Entry m = merged.get(e.type + "/" + e.name);
            // Values come from the merged table, not from the AAR's own R.txt. Symbols the merge
            // lacks are dropped, and a repeated type/name is written once.
            if (m == null || !seen.add(e.type + "/" + e.name)) continue;
            StringBuilder b = types.computeIfAbsent(e.type, k -> new StringBuilder());
            if (e.name.startsWith("[]")) {
                // The merged value of a styleable is already a "{ … }" list, which is valid as an
                // array initialiser.
                b.append("    public static int[] ").append(e.name.substring(2)).append(" = ").append(m.value).append(";\n");
            } else {
                b.append("    public static int ").append(e.name).append(" = ").append(m.value).append(";\n");
            }
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        // The TreeMap writes the nested classes in name order.
        types.forEach((t, b) -> src.append("  public static final class ").append(t).append(" {\n").append(b).append("  }\n"));
        Path f = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(f.getParent());
        Files.writeString(f, src + "}\n");
    }

    // ---------------------------------------------------------------- helpers

    static String mvn() {
        // On Windows the launcher is mvn.cmd.
        return System.getProperty("os.name").startsWith("Windows") ? "mvn.cmd" : "mvn";
    }

    static String run(Path dir, String... cmd) throws Exception {
        // Errors are merged into the text, and the text is read to its end before waiting. The
        // exit code is dropped, so callers judge success by the output alone.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    static void deleteTree(Path p) throws IOException {
        // NOFOLLOW_LINKS makes a broken link at p still count as present. The walk does not follow
        // links, so links inside the tree are deleted and their targets are not.
        if (!Files.exists(p, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts every child path before its parent, so each folder is already
            // empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
        }
    }
}
