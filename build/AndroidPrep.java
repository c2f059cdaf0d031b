import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * The Android part of the build, run by exec-maven-plugin in generate-sources:
 * picks the sources that are brought in (src/main/java less the pom's list, plus stubs/),
 * unpacks the AARs that maven-dependency-plugin copied (classes into target/classes, test-only
 * ones into target/test-classes), fixes their res for Debian's aapt v1, runs aapt into R classes
 * and the resources APK, compiles the R classes and writes Robolectric's test_config.properties.
 *
 * Arguments: project dir, app package, our packages that read an R (colon-separated),
 * the excluded source files (whitespace-separated, relative to src/main/java).
 */
public class AndroidPrep {

    static final String FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk";
    static final Pattern AAR_PACKAGE = Pattern.compile("package=\"([^\"]+)\"");
    static final Pattern ID_REF = Pattern.compile("\"@id/([A-Za-z0-9_.]+)\"");
    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(-|$)");

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        String appPackage = args[1];
        String ourRPackages = args[2];
        Set<String> excluded = new TreeSet<>(Arrays.asList(args.length > 3 ? args[3].trim().split("\\s+") : new String[0]));
        Path target = base.resolve("target");
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");

        pickSources(base, target.resolve("included-src"), excluded);

        Set<String> extraPackages = new LinkedHashSet<>(Arrays.asList(ourRPackages.split(":")));
        List<Path> libraryRes = new ArrayList<>();
        List<Path> mainAars = listAars(target.resolve("aars/main"));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        Path exploded = target.resolve("aar");
        for (Path aar : mainAars) {
            Path dir = explode(aar, exploded);
            unpackJars(dir, classes);
            String rTxt = read(dir.resolve("R.txt"));
            if (!rTxt.isBlank()) {
                Matcher m = AAR_PACKAGE.matcher(read(dir.resolve("AndroidManifest.xml")));
                if (m.find()) {
                    extraPackages.add(m.group(1));
                }
            }
            if (Files.isDirectory(dir.resolve("res"))) {
                libraryRes.add(fixRes(dir.resolve("res"), target.resolve("aar-res").resolve(dir.getFileName())));
            }
        }
        for (Path aar : listAars(target.resolve("aars/test"))) {
            if (!mainNames.contains(aar.getFileName().toString())) {
                unpackJars(explode(aar, exploded), testClasses);
            }
        }

        Path idsDir = writeLibraryIds(libraryRes, target.resolve("aapt-ids"));
        Path gen = target.resolve("generated-r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK_RES,
                "-J", gen.toString(), "-F", apk.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path res : libraryRes) {
            aapt.add("-S");
            aapt.add(res.toString());
        }
        aapt.addAll(List.of("-S", idsDir.toString(), "--extra-packages", String.join(":", extraPackages)));
        run(aapt, base);

        List<String> rSources;
        try (Stream<Path> files = Files.walk(gen)) {
            rSources = files.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        List<String> javacArgs = new ArrayList<>(List.of("-nowarn", "--release", "17", "-d", classes.toString()));
        javacArgs.addAll(rSources);
        if (javac.run(null, null, null, javacArgs.toArray(new String[0])) != 0) {
            throw new IllegalStateException("R classes failed to compile");
        }

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + appPackage + "\n");
    }

    /** target/included-src: src/main/java less the excluded files, and stubs/. */
    static void pickSources(Path base, Path out, Set<String> excluded) throws IOException {
        deleteTree(out);
        Path src = base.resolve("src/main/java");
        Set<String> unknown = new TreeSet<>(excluded);
        copyTree(src, out, rel -> !unknown.remove(rel));
        unknown.remove("");
        if (!unknown.isEmpty()) {
            throw new IllegalStateException("excluded but not found under src/main/java: " + unknown);
        }
        if (Files.isDirectory(base.resolve("stubs"))) {
            copyTree(base.resolve("stubs"), out, rel -> rel.endsWith(".java") || rel.endsWith(".kt"));
        }
    }

    interface Filter {
        boolean take(String relativePath);
    }

    static void copyTree(Path from, Path to, Filter filter) throws IOException {
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                String rel = from.relativize(file).toString().replace('\\', '/');
                if (filter.take(rel)) {
                    Path dest = to.resolve(rel);
                    Files.createDirectories(dest.getParent());
                    Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    static List<Path> listAars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    static Path explode(Path aar, Path root) throws IOException {
        String name = aar.getFileName().toString();
        Path dir = root.resolve(name.substring(0, name.length() - 4));
        Path stamp = dir.resolve(".done");
        if (Files.exists(stamp)) {
            return dir;
        }
        deleteTree(dir);
        unzip(aar, dir);
        Files.createFile(stamp);
        return dir;
    }

    static void unpackJars(Path aarDir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aarDir.resolve("classes.jar"))) {
            jars.add(aarDir.resolve("classes.jar"));
        }
        if (Files.isDirectory(aarDir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(aarDir.resolve("libs"))) {
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            unzip(jar, classes);
        }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String name = e.getName();
                boolean kotlinMetadata = name.endsWith(".kotlin_module") || name.startsWith("META-INF/services/");
                if (e.isDirectory() || name.startsWith("META-INF/") && !kotlinMetadata || name.endsWith("module-info.class")) {
                    continue;
                }
                Path dest = to.resolve(name).normalize();
                if (!dest.startsWith(to)) {
                    continue;
                }
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** A copy of one library's res with the fix-ups that aapt v1 needs. */
    static Path fixRes(Path res, Path out) throws IOException {
        deleteTree(out);
        try (Stream<Path> dirs = Files.list(res)) {
            for (Path dir : (Iterable<Path>) dirs.filter(Files::isDirectory)::iterator) {
                Matcher v = VERSION_QUALIFIER.matcher(dir.getFileName().toString());
                if (v.find() && Integer.parseInt(v.group(1)) > 29) {
                    continue;
                }
                boolean values = dir.getFileName().toString().startsWith("values");
                try (Stream<Path> files = Files.list(dir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        Path dest = out.resolve(dir.getFileName()).resolve(file.getFileName());
                        Files.createDirectories(dest.getParent());
                        if (values && file.toString().endsWith(".xml")) {
                            Files.writeString(dest, fixValues(read(file)));
                        } else {
                            Files.copy(file, dest);
                        }
                    }
                }
            }
        }
        return out;
    }

    static String fixValues(String xml) {
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        xml = xml.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item format=\"fraction\" type=\"dimen\" name=\"$1\">$2</item>");
        Matcher styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (styleable.find()) {
            Matcher attr = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(styleable.group());
            StringBuilder block = new StringBuilder();
            while (attr.find()) {
                attr.appendReplacement(block, Matcher.quoteReplacement(attr.group().replaceAll("\\s*format=\"[^\"]*\"", "")));
            }
            attr.appendTail(block);
            styleable.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        styleable.appendTail(sb);
        return sb.toString();
    }

    /** Every "@id/NAME" that library res uses, declared once. */
    static Path writeLibraryIds(List<Path> libraryRes, Path out) throws IOException {
        Set<String> ids = new TreeSet<>();
        for (Path res : libraryRes) {
            try (Stream<Path> files = Files.walk(res)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                    Matcher m = ID_REF.matcher(read(file));
                    while (m.find()) {
                        ids.add(m.group(1));
                    }
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) {
            xml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        xml.append("</resources>\n");
        Path file = out.resolve("values/ids.xml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, xml);
        return out;
    }

    static String read(Path file) throws IOException {
        return Files.exists(file) ? Files.readString(file, StandardCharsets.UTF_8) : "";
    }

    static void run(List<String> command, Path dir) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        String output;
        try (InputStream in = p.getInputStream()) {
            output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(output);
            throw new IllegalStateException(command.get(0) + " failed with exit code " + rc);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        Files.walkFileTree(dir, new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException {
                Files.delete(d);
                return FileVisitResult.CONTINUE;
            }
        });
    }
}
