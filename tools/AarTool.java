import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run by Maven as a single-file program.
 *
 * unpack list=aar-paths.txt to=dir classes=dir
 *   unzips each AAR of the list into its own folder and pours its classes.jar and libs/*.jar into
 *   the classes folder.
 * link aars=dir manifest=file res=dir assets=dir fw=framework-res.apk gen=dir apk=file work=dir rpackages=a,b
 *   stages the app's res/ and each AAR's res/ with the rewrites aapt v1 needs, links them into a
 *   resource APK, and writes the R classes: the app's symbols under each of rpackages, and each
 *   AAR's own symbols under its package.
 */
public class AarTool {
    static Map<String, String> args = new HashMap<>();

    public static void main(String[] argv) throws Exception {
        for (int i = 1; i < argv.length; i++) {
            int eq = argv[i].indexOf('=');
            args.put(argv[i].substring(0, eq), argv[i].substring(eq + 1));
        }
        if (argv[0].equals("unpack")) unpack();
        else if (argv[0].equals("link")) link();
        else throw new IllegalArgumentException(argv[0]);
    }

    // ---------------------------------------------------------------- unpack

    static void unpack() throws IOException {
        Path to = Paths.get(args.get("to"));
        Path classes = Paths.get(args.get("classes"));
        Files.createDirectories(classes);
        String list = Files.readString(Paths.get(args.get("list"))).trim();
        for (String p : list.split(File.pathSeparator)) {
            if (!p.endsWith(".aar")) continue;
            Path aar = Paths.get(p);
            Path versionDir = aar.getParent(), artifactDir = versionDir.getParent();
            String name = artifactDir.getParent().getFileName() + "." + artifactDir.getFileName() + "-" + versionDir.getFileName();
            Path dir = to.resolve(name);
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(Files.newInputStream(aar), dir, n -> true);
                Files.writeString(dir.resolve(".done"), "");
            }
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            for (Path jar : jars) {
                unzip(Files.newInputStream(jar), classes, n -> !n.equals("module-info.class")
                        && !n.matches("META-INF/.*\\.(SF|RSA|DSA|MF)") && !n.startsWith("META-INF/versions/"));
            }
        }
    }

    interface NameFilter { boolean take(String name); }

    static void unzip(InputStream in, Path dir, NameFilter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    // ---------------------------------------------------------------- link

    static Set<String> frameworkAttrs;
    static final Set<String> compatAttrs = new TreeSet<>();

    static void link() throws Exception {
        Path work = Paths.get(args.get("work"));
        Path gen = Paths.get(args.get("gen"));
        deleteTree(work);
        deleteTree(gen);
        Files.createDirectories(work.resolve("java"));
        Files.createDirectories(gen);
        frameworkAttrs = readFrameworkAttrs(args.get("fw"));

        List<Path> aarDirs = new ArrayList<>();
        Path aars = Paths.get(args.get("aars"));
        try (Stream<Path> s = Files.list(aars)) {
            s.filter(Files::isDirectory).sorted().forEach(aarDirs::add);
        }

        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
                "-M", args.get("manifest"), "-I", args.get("fw"),
                "-m", "-J", work.resolve("java").toString(), "--output-text-symbols", work.toString(), "-F", args.get("apk")));
        Path appRes = Paths.get(args.get("res"));

        for (Path aar : aarDirs) scanAttrFormats(aar.resolve("res"));
        scanAttrFormats(appRes);
        List<Path> stagedAars = new ArrayList<>();
        Map<String, List<Path>> rTxtByPackage = new TreeMap<>();
        for (Path aar : aarDirs) {
            Path res = aar.resolve("res");
            if (Files.isDirectory(res)) {
                Path staged = work.resolve("res-" + aar.getFileName());
                stage(res, staged, false);
                if (Files.isDirectory(staged)) stagedAars.add(staged);
            }
            Path rTxt = aar.resolve("R.txt");
            Path manifest = aar.resolve("AndroidManifest.xml");
            if (Files.exists(rTxt) && Files.size(rTxt) > 0 && Files.exists(manifest)) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
                if (m.find()) rTxtByPackage.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rTxt);
            }
        }
        Path stagedApp = work.resolve("res-app");
        if (Files.isDirectory(appRes)) stage(appRes, stagedApp, true);
        else Files.createDirectories(stagedApp);
        cmd.addAll(List.of("-S", stagedApp.toString()));
        Path assets = Paths.get(args.get("assets"));
        if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
        Path compat = work.resolve("res-compat");
        Files.createDirectories(compat.resolve("values"));
        StringBuilder attrs = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String a : compatAttrs) {
            attrs.append("    <attr name=\"android_").append(a)
                    .append("\" format=\"reference|string|color|dimension|boolean|integer|float|fraction\"/>\n");
        }
        Files.writeString(compat.resolve("values/attrs.xml"), attrs.append("</resources>\n"));
        cmd.addAll(List.of("-S", compat.toString()));
        for (Path staged : stagedAars) cmd.addAll(List.of("-S", staged.toString()));

        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(work.resolve("aapt.log").toFile()).start();
        int rc = p.waitFor();
        String log = Files.readString(work.resolve("aapt.log"));
        if (rc != 0) {
            System.err.println(log);
            throw new IllegalStateException("aapt failed with " + rc + " (see " + work.resolve("aapt.log") + ")");
        }

        // Symbols of the link: type -> name -> declaration line
        Map<String, Map<String, String>> linked = readSymbols(work.resolve("R.txt"));
        Set<String> navigation = new TreeSet<>();
        Path navDir = appRes.resolve("navigation");
        if (Files.isDirectory(navDir)) {
            try (Stream<Path> s = Files.list(navDir)) {
                s.map(f -> f.getFileName().toString()).filter(n -> n.endsWith(".xml"))
                        .forEach(n -> navigation.add(n.substring(0, n.length() - 4)));
            }
        }
        for (String pkg : args.get("rpackages").split(",")) {
            writeR(gen, pkg, linked, null, navigation);
        }
        for (Map.Entry<String, List<Path>> e : rTxtByPackage.entrySet()) {
            Map<String, Set<String>> own = new HashMap<>();
            for (Path rTxt : e.getValue()) {
                for (Map.Entry<String, Map<String, String>> t : readSymbols(rTxt).entrySet()) {
                    own.computeIfAbsent(t.getKey(), k -> new HashSet<>()).addAll(t.getValue().keySet());
                }
            }
            writeR(gen, e.getKey(), linked, own, Set.of());
        }
    }

    static Set<String> readFrameworkAttrs(String fw) throws Exception {
        Process p = new ProcessBuilder("aapt", "dump", "resources", fw).redirectErrorStream(true).start();
        Set<String> names = new HashSet<>();
        Pattern attr = Pattern.compile(" android:attr/([A-Za-z0-9_]+):");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                Matcher m = attr.matcher(line);
                if (m.find()) names.add(m.group(1));
            }
        }
        p.waitFor();
        if (names.isEmpty()) throw new IllegalStateException("no attributes read from " + fw);
        return names;
    }

    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(-|$)");
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern ANDROID_XML_ATTR = Pattern.compile("\\s+android:([A-Za-z0-9_]+)\\s*=\\s*\"[^\"]*\"");
    static final Pattern ANDROID_STYLE_ITEM = Pattern.compile(
            "<item\\s+name=\"android:([A-Za-z0-9_]+)\"[^>]*?(/>|>.*?</item>)", Pattern.DOTALL);
    static final Pattern ATTR_DECL = Pattern.compile("<attr(\\s[^>]*?)(/?)>");
    static final Pattern NAME = Pattern.compile("\\sname=\"([^\"]+)\"");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"([^\"]*)\"");
    /** Formats of each attribute over all the res/ folders, so one defined twice gets one format. */
    static final Map<String, Set<String>> attrFormats = new HashMap<>();
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");

    static void scanAttrFormats(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml"))
                    .collect(Collectors.toList());
        }
        for (Path f : files) {
            Matcher m = ATTR_DECL.matcher(Files.readString(f));
            while (m.find()) {
                Matcher n = NAME.matcher(m.group(1)), fm = FORMAT.matcher(m.group(1));
                if (n.find() && fm.find() && !n.group(1).startsWith("android:")) {
                    attrFormats.computeIfAbsent(n.group(1), k -> new TreeSet<>()).addAll(List.of(fm.group(1).split("\\|")));
                }
            }
        }
    }

    /** Copies a res/ folder with the rewrites aapt v1 needs. */
    static void stage(Path res, Path to, boolean app) throws IOException {
        Map<String, String> macros = new HashMap<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        for (Path f : files) {
            if (f.getParent().getFileName().toString().startsWith("values") && f.toString().endsWith(".xml")) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = VERSION_QUALIFIER.matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) > 29 || folder.contains("-watch")) continue;
            if (app && folder.startsWith("navigation")) folder = "xml" + folder.substring("navigation".length());
            Path out = to.resolve(folder).resolve(f.getFileName().toString());
            Files.createDirectories(out.getParent());
            if (!f.toString().endsWith(".xml")) {
                Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
                continue;
            }
            String text = Files.readString(f);
            for (int i = 0; i < 3 && text.contains("@macro/"); i++) {
                for (Map.Entry<String, String> e : macros.entrySet()) text = text.replace("@macro/" + e.getKey() + "<", e.getValue() + "<")
                        .replace("\"@macro/" + e.getKey() + "\"", "\"" + e.getValue() + "\"");
            }
            if (app) text = text.replace("@navigation/", "@xml/");
            if (folder.startsWith("values")) {
                text = MACRO.matcher(text).replaceAll("");
                text = text.replaceAll("<id(\\s)", "<item type=\"id\"$1").replace("</id>", "</item>");
                text = PERCENT_DIMEN.matcher(text).replaceAll("<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                text = replace(ANDROID_STYLE_ITEM, text, m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
                text = replace(ATTR_DECL, text, m -> {
                    String attrs = m.group(1), close = m.group(2);
                    Matcher n = NAME.matcher(attrs);
                    if (!n.find()) return m.group();
                    String name = n.group(1);
                    if (!name.startsWith("android:")) {
                        Set<String> formats = attrFormats.get(name);
                        Matcher fm = FORMAT.matcher(attrs);
                        if (formats == null || formats.size() < 2 || !fm.find()) return m.group();
                        return "<attr" + fm.replaceFirst(" format=\"" + String.join("|", formats) + "\"") + close + ">";
                    }
                    name = name.substring("android:".length());
                    if (frameworkAttrs.contains(name)) return "<attr" + FORMAT.matcher(attrs).replaceAll("") + close + ">";
                    if (!FORMAT.matcher(attrs).find() && close.equals("/")) compatAttrs.add(name);
                    return "<attr" + n.replaceFirst(" name=\"android_" + name + "\"") + close + ">";
                });
            } else {
                text = text.replace("\"@id/", "\"@+id/");
                text = replace(ANDROID_XML_ATTR, text, m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
            }
            Files.writeString(out, text);
        }
    }

    interface Rewrite { String apply(Matcher m); }

    static String replace(Pattern p, String text, Rewrite r) {
        Matcher m = p.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m)));
        m.appendTail(sb);
        return sb.toString();
    }

    /** R.txt lines: "int type name value" or "int[] styleable name { ... }", by type and name. */
    static Map<String, Map<String, String>> readSymbols(Path rTxt) throws IOException {
        Map<String, Map<String, String>> symbols = new TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.trim().split(" ", 4);
            if (parts.length < 4) continue;
            symbols.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], line.trim());
        }
        return symbols;
    }

    static void writeR(Path gen, String pkg, Map<String, Map<String, String>> linked, Map<String, Set<String>> only,
                       Set<String> navigation) throws IOException {
        StringBuilder sb = new StringBuilder("/* Written by tools/AarTool.java from aapt's R.txt. */\npackage ")
                .append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : linked.entrySet()) {
            Set<String> wanted = only == null ? null : only.get(t.getKey());
            if (only != null && wanted == null) continue;
            sb.append("    public static final class ").append(t.getKey()).append(" {\n");
            for (Map.Entry<String, String> s : t.getValue().entrySet()) {
                if (wanted != null && !wanted.contains(s.getKey())) continue;
                String[] parts = s.getValue().split(" ", 4);
                sb.append("        public static final ").append(parts[0]).append(' ').append(parts[2]).append(" = ")
                        .append(parts[3].trim()).append(";\n");
            }
            sb.append("    }\n");
        }
        Map<String, String> xml = linked.getOrDefault("xml", Map.of());
        if (!navigation.isEmpty()) {
            sb.append("    public static final class navigation {\n");
            for (String n : navigation) {
                String line = xml.get(n);
                if (line != null) sb.append("        public static final int ").append(n).append(" = ").append(line.split(" ", 4)[3]).append(";\n");
            }
            sb.append("    }\n");
        }
        sb.append("}\n");
        Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, sb);
    }
}
