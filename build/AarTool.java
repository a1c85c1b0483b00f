// Build step run by exec-maven-plugin at `initialize` (see pom.xml): a single-file Java program, so the
// build needs no unzip, Python or Android SDK, only Debian's `aapt` and `android-framework-res`.
//
// What it does, in order:
//  a) unpacks the AARs that maven-dependency-plugin copied to target/aars/{main,test}: classes.jar and
//     libs/*.jar of the main AARs go into target/classes, those of test-only AARs into target/test-classes;
//     every other file in target/classes (old app classes, old kapt output) is deleted;
//  b) rewrites the AARs' (and a copy of the app's) resources so that aapt v1 (Android 10) reads them;
//  c) builds target/android-delta/delta.apk: the API 30-35 framework resources that API 29's
//     framework-res.apk lacks (names and ids from android.R in the android-all jar);
//  d) copies src/main/res to target/app-res with res/navigation* moved to res/xml*;
//  e) runs `aapt package` (app res first, then the AARs' res in pom order) -> R.java, R.txt, resources.ap_;
//  f) writes one R.java per library package from each AAR's R.txt with the final ids;
//  g) writes com/android/tools/test_config.properties for Robolectric's binary resources.
//
// Arguments: basedir=DIR target=DIR package=APP_PACKAGE androidAll=JAR pom=POM
import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All state lives in the static fields that main sets from its arguments, and every step reads
 * them, so no other method is usable before main has parsed those arguments.
 */
public class AarTool {
    /** Bump when the unpack/rewrite rules change, so cached unpacked AARs are redone. */
    static final String VERSION = "3";
    /**
     * Given to aapt with -I as the base framework package. buildDelta also dumps it to learn which
     * public names it already has.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * main makes these absolute and normalized. extractClasses compares its destination with
     * classes to choose the .main or .test marker suffix.
     */
    static Path base, target, classes, testClasses;
    static String appPackage, androidAll;
    static Path pomFile;

    /**
     * The step order matters. Unpacking comes first so the AAR res folders exist. The delta is
     * built before aapt package because it is one of aapt's -I inputs. Library R classes come last
     * because they read the R.txt that aapt writes.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> a = new HashMap<>();
        // Arguments are key=value and split at the first '=', so a value may itself contain '='.
        // An argument without '=', or one starting with it, is ignored, and a repeated key keeps
        // its last value.
        for (String s : args) { int i = s.indexOf('='); if (i > 0) a.put(s.substring(0, i), s.substring(i + 1)); }
        base = Paths.get(a.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
        target = Paths.get(a.getOrDefault("target", base.resolve("target").toString())).toAbsolutePath().normalize();
        appPackage = a.getOrDefault("package", "com.example.flashlight");
        // There is no default here; a null value reaches buildDelta, which stops the build when no
        // jar exists at that path.
        androidAll = a.get("androidAll");
        pomFile = Paths.get(a.getOrDefault("pom", base.resolve("pom.xml").toString()));
        classes = target.resolve("classes");
        testClasses = target.resolve("test-classes");
        long t0 = System.currentTimeMillis();
        // Checked before any output is touched, so a missing tool ends the build with every
        // earlier file left as it was.
        if (!Files.isExecutable(Paths.get("/usr/bin/aapt")) || !Files.exists(Paths.get(FRAMEWORK)))
            die("aapt or " + FRAMEWORK + " missing: run `apt-get update && apt-get install -y aapt android-framework-res`");

        // listAars sorts by path, and orderedAars then reorders by pom position with a stable
        // sort, so AARs the pom does not list keep their name order at the end.
        List<Path> mainAars = orderedAars(listAars(target.resolve("aars/main")));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // Test-only AARs are unpacked but never added to unpacked, so their res, assets and R.txt
        // reach neither aapt nor writeLibraryRs.
        List<Path> testAars = listAars(target.resolve("aars/test")).stream()
                .filter(p -> !mainNames.contains(p.getFileName().toString())).collect(Collectors.toList());

        // a) + b)
        Set<String> keep = new HashSet<>();
        // Unpacked main AAR directories in priority order. The same order decides the -S options
        // and which asset copy wins.
        List<Path> unpacked = new ArrayList<>();
        for (Path aar : mainAars) { Path d = unpack(aar); unpacked.add(d); keep.addAll(extractClasses(aar, d, classes)); }
        for (Path aar : testAars) { Path d = unpack(aar); extractClasses(aar, d, testClasses); }
        // This must follow every main extraction, because keep holds only the paths written or
        // recorded for main AARs, and anything else under target/classes is deleted.
        cleanStale(classes, keep);
        // kapt regenerates everything at generate-sources: drop the previous run's output so that no
        // generated class of a since renamed or removed source survives
        deleteTree(target.resolve("generated-sources/kapt"));
        deleteTree(target.resolve("generated-sources/kaptKotlin"));
        deleteTree(target.resolve("kapt-classes"));
        deleteTree(target.resolve("kaptStubs"));

        // c)
        Path delta = buildDelta();

        // d)
        Path appRes = target.resolve("app-res");
        // app-res is rebuilt from scratch on each run, so a resource removed from src/main/res
        // does not linger in the copy.
        deleteTree(appRes);
        Files.createDirectories(appRes);
        // Base names of the navigation files, kept so that a navigation class can be appended to
        // the app's R.java once aapt has run.
        List<String> navNames = new ArrayList<>();
        Path srcRes = base.resolve("src/main/res");
        // Without src/main/res the directory stays empty but is still passed to aapt as the first
        // -S.
        if (Files.isDirectory(srcRes)) copyAppRes(srcRes, appRes, navNames);
        Path assets = target.resolve("merged-assets");
        deleteTree(assets);
        Files.createDirectories(assets);
        // copyTree with overwrite false keeps the first file at each path, so app assets beat any
        // AAR's, and earlier AARs beat later ones.
        if (Files.isDirectory(base.resolve("src/main/assets"))) copyTree(base.resolve("src/main/assets"), assets, false);
        for (Path d : unpacked) if (Files.isDirectory(d.resolve("assets"))) copyTree(d.resolve("assets"), assets, false);

        // e)
        Path rDir = target.resolve("generated-sources/r");
        // Emptied first so that an R.java for a library package no longer present does not
        // survive.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        Path symDir = target.resolve("aapt");
        Files.createDirectories(symDir);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        if (!Files.exists(manifest)) die("src/main/AndroidManifest.xml is missing");
        // -m puts R.java under package directories in -J, --auto-add-overlay lets later -S folders
        // add resources the first lacks, --no-crunch skips PNG processing, and the two -I packages
        // supply the android: resources. Among several -S folders, aapt prefers the leftmost
        // match.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-I", delta.toString(),
                "-J", rDir.toString(), "--output-text-symbols", symDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", appRes.toString()));
        // Only AARs that have a res directory add an -S, and they follow the app copy in pom
        // priority order.
        for (Path d : unpacked) if (Files.isDirectory(d.resolve("res"))) { cmd.add("-S"); cmd.add(d.resolve("res").toString()); }
        cmd.add("-A"); cmd.add(assets.toString());
        // Removed beforehand so no earlier package survives a failed run.
        Files.deleteIfExists(target.resolve("resources.ap_"));
        // run merges stderr into the output, so the log holds both streams.
        Result r = run(cmd, base);
        Files.writeString(symDir.resolve("aapt.log"), r.out);
        if (r.code != 0) {
            // Error paths into the temporary copy are renamed so they point the reader at the
            // source tree.
            String out = r.out.replace(appRes.toString(), "src/main/res(copy: target/app-res)");
            System.err.println("[AarTool] aapt failed (exit " + r.code + "). Errors:");
            // Matching "rror" catches both "error" and "Error"; "ERROR" is checked separately.
            for (String line : out.split("\n"))
                if (line.contains("rror") || line.contains("ERROR"))
                    System.err.println("[aapt] " + line);
            System.err.println("[AarTool] full aapt output: " + symDir.resolve("aapt.log"));
            System.exit(1);
        }
        Path appR = rDir.resolve(appPackage.replace('.', '/')).resolve("R.java");
        // Needs aapt to have written R.java under appPackage, so the package argument must match
        // the manifest's package.
        if (!navNames.isEmpty() && Files.exists(appR)) {
            String src = Files.readString(appR);
            // Each navigation constant aliases its xml constant; for nav_graph this appends
            // "public static final int nav_graph = xml.nav_graph;".
            StringBuilder nav = new StringBuilder("    /** res/navigation is linked as res/xml (aapt v1 has no navigation type). */\n    public static final class navigation {\n");
            for (String n : navNames) nav.append("        public static final int ").append(n).append(" = xml.").append(n).append(";\n");
            nav.append("    }\n");
            // The last '}' closes class R, so the nested class is inserted just inside it.
            int end = src.lastIndexOf('}');
            Files.writeString(appR, src.substring(0, end) + nav + src.substring(end));
        }

        // f)
        int libs = writeLibraryRs(unpacked, symDir.resolve("R.txt"), rDir);

        // g)
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Paths are absolute because main normalized base and target. The manifest entry names the
        // source manifest as it is, since nothing is merged here.
        Files.writeString(cfg, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_merged_assets=" + assets + "\n"
                + "android_custom_package=" + appPackage + "\n");
        System.out.println("[AarTool] " + mainAars.size() + " AARs (+" + testAars.size() + " test-only), R for app and "
                + libs + " library packages, " + (System.currentTimeMillis() - t0) + " ms");
    }

    // ---------------------------------------------------------------- a) unpacking

    static List<Path> listAars(Path dir) throws IOException {
        // A missing directory yields an empty mutable list, not an error.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting makes the order independent of directory listing order.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** Orders the AARs as the pom lists them (dependents first): that is the resource priority. */
    static List<Path> orderedAars(List<Path> aars) throws IOException {
        List<String> order = new ArrayList<>();
        if (Files.exists(pomFile)) {
            // Matches only dependency blocks in which artifactId, version and type follow one
            // another in that order. Each match yields an expected file name, so artifactId core
            // with version 1.2.0 gives core-1.2.0.aar.
            Matcher m = Pattern.compile("<artifactId>([^<]+)</artifactId>\\s*<version>([^<]+)</version>\\s*<type>aar</type>")
                    .matcher(Files.readString(pomFile));
            while (m.find()) order.add(m.group(1) + "-" + m.group(2) + ".aar");
        }
        List<Path> out = new ArrayList<>(aars);
        // List.sort is stable. Unlisted names get MAX_VALUE and stay after every listed AAR, in
        // name order, and a name listed twice uses its first position.
        out.sort(Comparator.comparingInt(p -> { int i = order.indexOf(p.getFileName().toString()); return i < 0 ? Integer.MAX_VALUE : i; }));
        return out;
    }

    /**
     * Each AAR unpacks into target/aar/<name>. The .done stamp records VERSION, file size and
     * modification time, and only an identical stamp skips the work.
     */
    static Path unpack(Path aar) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar").resolve(name);
        Path done = dir.resolve(".done");
        String stamp = VERSION + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
        if (Files.exists(done) && Files.readString(done).equals(stamp)) return dir;
        // Clears any partial output of an earlier interrupted unpack.
        deleteTree(dir);
        Files.createDirectories(dir);
        // A null set keeps every entry, including META-INF/MANIFEST.MF, and records nothing.
        unzip(aar, dir, null);
        if (Files.isDirectory(dir.resolve("res"))) rewriteRes(dir.resolve("res"), true);
        // Written only after the rewrite succeeds, so an interrupted run leaves no stamp and is
        // redone in full.
        Files.writeString(done, stamp);
        return dir;
    }

    /** Extracts classes.jar and libs/*.jar into {@code into}; returns the relative paths written. */
    static Set<String> extractClasses(Path aar, Path dir, Path into) throws IOException {
        String name = dir.getFileName().toString();
        // One marker per AAR and destination; appcompat-1.6.1 unpacked into classes uses
        // aar-markers/appcompat-1.6.1.main.txt.
        Path marker = target.resolve("aar-markers").resolve(name + (into.equals(classes) ? ".main" : ".test") + ".txt");
        if (Files.exists(marker)) {
            List<String> files = Files.readAllLines(marker);
            // When every listed file still exists, the unzip is skipped, but the list is still
            // returned so cleanStale keeps those files. An empty marker always passes.
            if (files.stream().allMatch(f -> Files.exists(into.resolve(f)))) return new HashSet<>(files);
        }
        // Insertion order is kept so the marker lists files in the order they were written.
        Set<String> written = new LinkedHashSet<>();
        List<Path> jars = new ArrayList<>();
        // classes.jar goes first and libs jars follow in name order. A later jar's entry replaces
        // an earlier one at the same path.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path jar : jars) unzip(jar, into, written);
        Files.createDirectories(marker.getParent());
        // Written even when empty, so a jar-less AAR is not rescanned on the next run.
        Files.write(marker, written);
        return written;
    }

    /**
     * written is null when unpacking a whole AAR and non-null when extracting jar contents into a
     * class directory.
     */
    static void unzip(Path zip, Path into, Set<String> written) throws IOException {
        try (ZipFile z = new ZipFile(zip.toFile())) {
            for (Enumeration<? extends ZipEntry> e = z.entries(); e.hasMoreElements(); ) {
                ZipEntry en = e.nextElement();
                String n = en.getName();
                // Directory entries are skipped because parents are created on demand. Any entry
                // whose name contains ".." is skipped too.
                if (en.isDirectory() || n.contains("..")) continue;
                // Jar manifests are not copied into class directories, but an AAR's own top-level
                // files are unpacked in full.
                if (written != null && n.equals("META-INF/MANIFEST.MF")) continue;
                Path out = into.resolve(n);
                Files.createDirectories(out.getParent());
                try (InputStream in = z.getInputStream(en)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                if (written != null) written.add(n);
            }
        }
    }

    /** Deletes every file in target/classes that no AAR put there (the previous build's app and kapt classes). */
    static void cleanStale(Path dir, Set<String> keep) throws IOException {
        if (!Files.isDirectory(dir)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(dir)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        // Paths are relativized and given '/' separators so they compare with zip entry names such
        // as com/x/A.class.
        for (Path f : files) if (!keep.contains(dir.relativize(f).toString().replace(File.separatorChar, '/'))) Files.delete(f);
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order visits children before parents, so a directory emptied by deleting its
            // subdirectories is deleted too. The root itself stays.
            for (Path d : s.filter(Files::isDirectory).sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
                if (!d.equals(dir)) try (Stream<Path> c = Files.list(d)) { if (c.findAny().isEmpty()) Files.delete(d); }
        }
    }

    // ---------------------------------------------------------------- b) rewrites for aapt v1

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * DOTALL lets a macro body span lines, and the trailing whitespace is consumed so removal
     * leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    /**
     * Matches the opening tag of an attr that redeclares an android: attribute, whose type the
     * framework already defines.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]+\"[^>]*>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    /**
     * Matches a dimen whose whole value is a number ending in % or %p, such as 50%p.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>");

    /** "@id/x" becomes "@+id/x" in non-values XML: aapt v1 needs the id to exist when it compiles the file
     *  (forward references such as layout_constraintBottom_toTopOf="@id/next_view"). */
    static void rewriteRes(Path res, boolean library) throws IOException {
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Map<String, String> macros = new LinkedHashMap<>();
        // Every file is rewritten in memory first and written back only after all macros are
        // collected, so a reference read before its defining file still resolves.
        Map<Path, String> text = new LinkedHashMap<>();
        for (Path p : xmls) {
            String t = Files.readString(p, StandardCharsets.UTF_8);
            // Any folder beginning with "values", such as values-v21, counts as a values folder.
            boolean values = p.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // Macros are recorded before the removal on the next lines deletes their elements.
                Matcher m = MACRO.matcher(t);
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
                if (t.contains("<macro")) t = MACRO.matcher(t).replaceAll("");
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                if (t.contains("<id")) t = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
                if (t.contains("\"android:")) {
                    Matcher am = ANDROID_ATTR.matcher(t);
                    StringBuilder sb = new StringBuilder();
                    while (am.find()) am.appendReplacement(sb, Matcher.quoteReplacement(FORMAT.matcher(am.group()).replaceAll("")));
                    am.appendTail(sb);
                    t = sb.toString();
                }
                // <dimen name="w">50%p</dimen> becomes <item type="dimen" format="fraction"
                // name="w">50%p</item>.
                if (t.contains("%")) t = FRACTION_DIMEN.matcher(t).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            } else {
                t = t.replace("\"@id/", "\"@+id/");
            }
            text.put(p, t);
        }
        for (Map.Entry<Path, String> e : text.entrySet()) {
            String t = e.getValue();
            // Up to five passes resolve macros that refer to other macros. An unknown name is left
            // as written, and the loop stops early once no "@macro/" remains.
            for (int i = 0; i < 5 && !macros.isEmpty() && t.contains("@macro/"); i++) {
                Matcher mm = MACRO_REF.matcher(t);
                StringBuilder sb = new StringBuilder();
                while (mm.find()) mm.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(mm.group(1), mm.group())));
                mm.appendTail(sb);
                t = sb.toString();
            }
            // Every XML file is written back, even an unchanged one.
            Files.writeString(e.getKey(), t, StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- c) framework delta (API 30-35)

    static final String[] DELTA_TYPES = {"attr", "color", "dimen", "string", "id", "bool", "integer", "drawable", "array"};

    /**
     * The cache key is VERSION plus the jar path, so pointing at another jar rebuilds the delta,
     * while the jar's content is not part of the key.
     */
    static Path buildDelta() throws Exception {
        Path dir = target.resolve("android-delta");
        Path apk = dir.resolve("delta.apk");
        Path stamp = dir.resolve(".done");
        String key = VERSION + " " + androidAll;
        if (Files.exists(apk) && Files.exists(stamp) && Files.readString(stamp).equals(key)) return apk;
        if (androidAll == null || !Files.exists(Paths.get(androidAll))) die("android-all jar not found: " + androidAll);
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        // 1. public names of API 29
        Set<String> have = new HashSet<>();
        Result dump = run(List.of("aapt", "dump", "resources", FRAMEWORK), base);
        // The 0x40000000 bit in the flags is the public flag of a resource spec, so have holds
        // only public API 29 names, such as "attr/textColor".
        Matcher m = Pattern.compile("spec resource 0x([0-9a-f]{8}) android:([a-z]+)/(\\S+): flags=0x([0-9a-f]{8})").matcher(dump.out);
        while (m.find()) if ((Long.parseLong(m.group(4), 16) & 0x40000000L) != 0) have.add(m.group(2) + "/" + m.group(3));
        if (have.isEmpty()) die("could not read " + FRAMEWORK + " with aapt dump resources");
        // 2. public names of API 35, with their ids, from android.R in android-all
        StringBuilder pub = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder def = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        int count = 0;
        // A null parent means android.R is loaded only from the jar, never from the build's own
        // classpath.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{Paths.get(androidAll).toUri().toURL()}, null)) {
            for (String type : DELTA_TYPES) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, false, cl); } catch (ClassNotFoundException e) { continue; }
                Map<String, Integer> ids = new TreeMap<>();
                Map<Integer, Integer> typeCount = new HashMap<>();
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    // Only static int fields are kept; int[] fields and other members are ignored.
                    if (f.getType() != int.class || !java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    int id = f.getInt(null);
                    ids.put(f.getName(), id);
                    // Counts each id's type byte; 0x0101abcd has type byte 0x01.
                    typeCount.merge((id >> 16) & 0xff, 1, Integer::sum);
                }
                // flagged APIs sit in another type id (e.g. 0x01b7....): skip them
                int mainType = typeCount.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0);
                for (Map.Entry<String, Integer> e : ids.entrySet()) {
                    String n = e.getKey();
                    int id = e.getValue();
                    // Keeps ids in the type's main byte and in package 0x01 that API 29 does not
                    // already make public. The unsigned shift keeps the package byte positive.
                    if (((id >> 16) & 0xff) != mainType || (id >>> 24) != 0x01 || have.contains(type + "/" + n)) continue;
                    // The public entry pins the exact id from android.R, so code linked against
                    // those ids finds the same ids at run time.
                    pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, n, id));
                    def.append("  ").append(placeholder(type, n)).append('\n');
                    count++;
                }
            }
        }
        pub.append("</resources>\n");
        def.append("</resources>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), pub);
        Files.writeString(dir.resolve("res/values/values.xml"), def);
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        // -x makes aapt place these resources in the framework's package id 0x01, which the public
        // ids above require.
        Result r = run(List.of("aapt", "package", "-x", "-f", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), base);
        if (r.code != 0) { System.err.println(r.out); die("building the framework delta failed"); }
        // The stamp is written last, so a failed build is retried on the next run.
        Files.writeString(stamp, key);
        System.out.println("[AarTool] framework delta: " + count + " API 30-35 resources");
        return apk;
    }

    /** Known formats of API 30+ attrs; any other new attr takes its value untyped. */
    static final Map<String, String> ATTR_FORMATS = Map.of("lStar", "float");

    /**
     * Each value only gives the public name a legal definition; placeholder("color", "x") yields
     * <color name="x">#ff000000</color>.
     */
    static String placeholder(String type, String n) {
        switch (type) {
            case "attr": return ATTR_FORMATS.containsKey(n) ? "<attr name=\"" + n + "\" format=\"" + ATTR_FORMATS.get(n) + "\"/>" : "<attr name=\"" + n + "\"/>";
            case "color": return "<color name=\"" + n + "\">#ff000000</color>";
            case "dimen": return "<dimen name=\"" + n + "\">0dp</dimen>";
            case "string": return "<string name=\"" + n + "\"></string>";
            case "id": return "<item type=\"id\" name=\"" + n + "\"/>";
            case "bool": return "<bool name=\"" + n + "\">false</bool>";
            case "integer": return "<integer name=\"" + n + "\">0</integer>";
            case "drawable": return "<drawable name=\"" + n + "\">#00000000</drawable>";
            case "array": return "<array name=\"" + n + "\"/>";
            // Reached only for a type outside DELTA_TYPES.
            default: throw new IllegalArgumentException(type);
        }
    }

    // ---------------------------------------------------------------- d) app resources

    static void copyAppRes(Path src, Path dst, List<String> navNames) throws IOException {
        try (Stream<Path> s = Files.list(src)) {
            // Top-level files and hidden directories are skipped; only resource folders are
            // copied.
            for (Path d : s.sorted().collect(Collectors.toList())) {
                if (!Files.isDirectory(d)) continue;
                String n = d.getFileName().toString();
                if (n.startsWith(".")) continue;
                String outName = n;
                if (n.equals("navigation") || n.startsWith("navigation-")) {
                    // navigation becomes xml, and navigation-land becomes xml-land.
                    outName = "xml" + n.substring("navigation".length());
                    try (Stream<Path> f = Files.list(d)) {
                        // Base names are collected across every navigation folder without
                        // duplicates, so nav_graph.xml in two qualifiers adds one constant.
                        f.forEach(p -> { String fn = p.getFileName().toString(); if (fn.endsWith(".xml")) { String nn = fn.substring(0, fn.length() - 4); if (!navNames.contains(nn)) navNames.add(nn); } });
                    }
                }
                // With overwrite false and sorted order, a navigation file copied first beats an
                // xml file with the same name.
                copyTree(d, dst.resolve(outName), false);
            }
        }
        // Only the copy is rewritten; src/main/res stays untouched.
        rewriteRes(dst, false);
        // @navigation/x -> @xml/x ; <public type="navigation"> -> xml
        try (Stream<Path> s = Files.walk(dst)) {
            for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String t = Files.readString(p, StandardCharsets.UTF_8);
                // Only files that contain a navigation reference or declaration are rewritten.
                if (t.contains("@navigation/") || t.contains("type=\"navigation\"")) {
                    t = t.replace("@navigation/", "@xml/").replace("type=\"navigation\"", "type=\"xml\"");
                    Files.writeString(p, t, StandardCharsets.UTF_8);
                }
            }
        }
    }

    // ---------------------------------------------------------------- f) R for library packages

    static final Pattern PKG = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"");

    static int writeLibraryRs(List<Path> unpacked, Path finalRTxt, Path rDir) throws IOException {
        Map<String, String> fin = new HashMap<>();   // "type name" -> line tail (value) as in the final R.txt
        Map<String, String> finKind = new HashMap<>();
        for (String line : Files.readAllLines(finalRTxt)) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // The line "int string app_name 0x7f0e0001" maps key "string app_name" to "0x7f0e0001"
            // with kind "int". The limit of 4 keeps a multi-token value whole.
            fin.put(f[1] + " " + f[2], f[3]);
            finKind.put(f[1] + " " + f[2], f[0]);
        }
        Map<String, Map<String, Set<String>>> byPkg = new TreeMap<>();  // pkg -> type -> names
        for (Path d : unpacked) {
            Path rtxt = d.resolve("R.txt"), man = d.resolve("AndroidManifest.xml");
            // AARs without an R.txt, without a manifest, or with an empty R.txt define no names
            // here.
            if (!Files.exists(rtxt) || !Files.exists(man) || Files.size(rtxt) == 0) continue;
            Matcher m = PKG.matcher(Files.readString(man));
            if (!m.find()) continue;
            String pkg = m.group(1);
            // A library sharing the app's package is skipped, so the app's R.java is not
            // overwritten.
            if (pkg.equals(appPackage)) continue;
            // AARs that declare the same package merge their names into one class.
            Map<String, Set<String>> types = byPkg.computeIfAbsent(pkg, k -> new TreeMap<>());
            for (String line : Files.readAllLines(rtxt)) {
                String[] f = line.split(" ", 4);
                // Only the type and name are taken from a library R.txt; every value comes from
                // the app's final R.txt.
                if (f.length < 3) continue;
                types.computeIfAbsent(f[1], k -> new TreeSet<>()).add(f[2]);
            }
        }
        int n = 0;
        for (Map.Entry<String, Map<String, Set<String>>> e : byPkg.entrySet()) {
            String pkg = e.getKey();
            StringBuilder sb = new StringBuilder("/* Generated by build/AarTool.java from the AAR's R.txt with the final ids. */\npackage ")
                    .append(pkg).append(";\n\npublic final class R {\n    private R() {}\n");
            for (Map.Entry<String, Set<String>> t : e.getValue().entrySet()) {
                StringBuilder body = new StringBuilder();
                for (String name : t.getValue()) {
                    String k = t.getKey() + " " + name;
                    String v = fin.get(k);
                    if (v == null) continue;  // resource dropped by a newer library version
                    // Styleable arrays are copied verbatim, such as "{ 0x7f040001, 0x7f040002 }",
                    // which is already a valid Java array initializer.
                    if (finKind.get(k).equals("int[]")) body.append("        public static final int[] ").append(name).append(" = ").append(v).append(";\n");
                    else body.append("        public static final int ").append(name).append(" = ").append(v).append(";\n");
                }
                // A type whose names all vanished gets no nested class.
                if (body.length() == 0) continue;
                sb.append("    public static final class ").append(t.getKey()).append(" {\n        private ").append(t.getKey()).append("() {}\n").append(body).append("    }\n");
            }
            sb.append("}\n");
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb);
            n++;
        }
        return n;
    }

    // ---------------------------------------------------------------- helpers

    static final class Result { int code; String out; }

    static Result run(List<String> cmd, Path dir) throws IOException, InterruptedException {
        // stderr is merged into stdout, so a single stream is read.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true);
        Process p = pb.start();
        Result r = new Result();
        // The output is read to end of stream before waitFor, so the child never blocks on a full
        // pipe.
        r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        r.code = p.waitFor();
        return r;
    }

    /**
     * With overwrite false, existing destination files are kept and only new paths are copied.
     */
    static void copyTree(Path src, Path dst, boolean overwrite) throws IOException {
        Files.walkFileTree(src, new SimpleFileVisitor<>() {
            @Override public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes at) throws IOException {
                Files.createDirectories(dst.resolve(src.relativize(d).toString())); return FileVisitResult.CONTINUE;
            }
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes at) throws IOException {
                Path o = dst.resolve(src.relativize(f).toString());
                if (overwrite || !Files.exists(o)) Files.copy(f, o, StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent directories.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }

    /**
     * System.exit ends the JVM, so code after a die call runs only when its condition was false.
     */
    static void die(String msg) { System.err.println("[AarTool] ERROR: " + msg); System.exit(1); }
}
