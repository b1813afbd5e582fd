/*
 * Prepares Android library archives for a plain JVM build. main() reads the AAR paths listed in
 * target/aars-main.txt and target/aars-test.txt and unzips each AAR into its own numbered
 * directory under target/aar. It then extracts every jar inside into target/classes or
 * target/test-classes. For main AARs, unpackAll also fills lists of non-empty res and assets
 * directories and manifest packages, which main() turns into one aapt command, so unpacking must
 * finish before the command is built.
 */
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by the JDK's source launcher in generate-sources: unpacks the AARs that Maven
 * resolved, puts their classes on the main or test class path, and runs aapt once over the app's
 * and the libraries' resources, writing every R.java and the resources apk Robolectric loads.
 */
public class AarTool {
    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
    static final Pattern SHORT_ID = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");

    /**
     * Needs the system properties basedir, target, aapt and framework.res; a missing one ends in a
     * NullPointerException from Path.of or List.of.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(System.getProperty("basedir"));
        Path target = Path.of(System.getProperty("target"));
        Path aarDir = target.resolve("aar");
        // Cleared on each run so numbered directories left from an earlier, different AAR list do
        // not linger beside the new ones.
        deleteTree(aarDir);
        List<Path> resDirs = new ArrayList<>();
        List<Path> assetDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        unpackAll(readList(target.resolve("aars-main.txt")), aarDir.resolve("main"), target.resolve("classes"),
                resDirs, assetDirs, packages);
        // Test AARs pass null lists, which unpackAll treats as classes only, so their res and
        // assets never reach aapt.
        unpackAll(readList(target.resolve("aars-test.txt")), aarDir.resolve("test"), target.resolve("test-classes"),
                null, null, null);

        Path rDir = target.resolve("generated-sources/r");
        // Emptied before aapt writes, so R.java files for packages no longer listed do not survive
        // into the compile.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // The app's own res is the first -S, ahead of every library directory, because aapt gives
        // precedence to the first directory, left to right, that has a match.
        List<String> cmd = new ArrayList<>(List.of(System.getProperty("aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", System.getProperty("framework.res"), "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        for (Path a : assetDirs) {
            cmd.add("-A");
            cmd.add(a.toString());
        }
        // With packages [com.a, com.b] this adds "--extra-packages com.a:com.b", so aapt also
        // writes an R.java in each library's package.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's messages to this console, and a non-zero exit stops the build
        // with the full command in the message.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }
    }

    /**
     * Splits on the platform path separator, so on Unix "a.aar:b.aar\n" gives [a.aar, b.aar]. A
     * missing file or blank pieces yield nothing, and an empty list skips unpacking.
     */
    static List<Path> readList(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) {
            return out;
        }
        for (String s : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!s.isBlank()) {
                out.add(Path.of(s.trim()));
            }
        }
        return out;
    }

    /**
     * The three collecting lists are appended to in AAR order and must be all null together for
     * class-only unpacking.
     */
    static void unpackAll(List<Path> aars, Path into, Path classes, List<Path> resDirs, List<Path> assetDirs,
                          List<String> packages) throws IOException {
        Files.createDirectories(classes);
        int n = 0;
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            // The counter prefix keeps list order and separates archives with the same file name;
            // for example, the third entry lib.aar lands in "02-lib".
            Path dir = into.resolve(String.format("%02d-%s", n++, name));
            unzip(aar, dir);
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) {
                jars.add(dir.resolve("classes.jar"));
            }
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // All jars share one classes directory, so a later entry with the same path replaces
            // an earlier one.
            for (Path jar : jars) {
                unzip(jar, classes);
            }
            if (resDirs == null) {
                continue;
            }
            Path res = dir.resolve("res");
            // A res tree without regular files is left out of aapt, and the manifest's package is
            // recorded once, only for AARs that add resources.
            if (hasFiles(res)) {
                fixValuesForAapt1(res);
                resDirs.add(res);
                Matcher m = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !packages.contains(m.group(1))) {
                    packages.add(m.group(1));
                }
            }
            if (hasFiles(dir.resolve("assets"))) {
                assetDirs.add(dir.resolve("assets"));
            }
        }
    }

    /** aapt v1 does not know the short form {@code <id name="x"/>}. */
    static void fixValuesForAapt1(Path res) throws IOException {
        try (Stream<Path> s = Files.walk(res)) {
            // Keeps only XML files directly inside values, values-v21 and other values* folders;
            // layouts and drawables are not touched.
            for (Path f : (Iterable<Path>) s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml"))::iterator) {
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                // Only the exact self-closing form with one name attribute matches, so <id
                // name="x"/> becomes <item type="id" name="x"/>. Files with no match are not
                // rewritten.
                String fixed = SHORT_ID.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>");
                if (!fixed.equals(xml)) {
                    Files.writeString(f, fixed, StandardCharsets.UTF_8);
                }
            }
        }
    }

    /**
     * Looks at any depth, so a folder holding only empty subdirectories gives false, as does a
     * path that is not a directory.
     */
    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            return false;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void unzip(Path zip, Path into) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                // Entries whose normalized path leaves into, such as "../x", are skipped, so
                // nothing is written outside the target directory.
                Path out = into.resolve(e.getName()).normalize();
                if (!out.startsWith(into)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse lexical order puts a/b/c.txt before a/b and a/b before a, so each directory
            // is already empty when it is deleted.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
    }
}
