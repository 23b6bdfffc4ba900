/*
 * Unpacks every .aar under target/aar/main and target/aar/test, copying the class files from their
 * embedded jars into the main or test class output. For main AARs it also keeps res/, R.txt and
 * the manifest under aar/unpacked. main then gathers the non-empty res folders, plus the manifest
 * packages of AARs whose R.txt has content, for a single aapt run that writes R sources and
 * resources.ap_. Last, it writes a properties file pointing at the manifest and that package. All
 * unpacking must finish before aapt starts, because aapt reads the kept folders.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step: Maven resolves AARs but puts none on a class path. This unpacks each AAR's classes
 * (classes.jar and libs/*.jar) into target/classes (test AARs into target/test-classes), keeps its
 * res/ folder, then runs aapt once to make R.java and the resource package that Robolectric reads.
 * Usage: java tools/AarLinker.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class AarLinker {
    public static void main(String[] args) throws Exception {
        Path target = Path.of(args[0]);
        String frameworkRes = args[1];
        Files.createDirectories(target.resolve("tmp"));
        List<String> resDirs = new ArrayList<>();
        // A sorted set gives each package once, even when several AARs share one, and keeps the
        // --extra-packages argument in the same order on every run.
        TreeSet<String> packages = new TreeSet<>();
        packages.add("com.garvalio.baseframe");
        for (File aar : list(target.resolve("aar/main"))) {
            Path out = target.resolve("aar/unpacked/" + aar.getName().replace(".aar", ""));
            unpack(aar, target.resolve("classes"), out);
            Path res = out.resolve("res");
            // Empty res folders are left out of the -S list; isDirectory runs first, so list() is
            // never called on a missing path.
            if (Files.isDirectory(res) && res.toFile().list().length > 0) resDirs.add(res.toString());
            Path rTxt = out.resolve("R.txt");
            // Only AARs with a non-empty R.txt get an R class under their own package. If R.txt is
            // present but the manifest has no package, manifestPackage throws and the build stops.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(out.resolve("AndroidManifest.xml")));
        }
        // Test AARs supply only classes; their resources never reach aapt.
        for (File aar : list(target.resolve("aar/test"))) {
            unpack(aar, target.resolve("test-classes"), target.resolve("aar/unpacked-test/" + aar.getName().replace(".aar", "")));
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        // -m creates package folders under the -J directory, and --auto-add-overlay lets the extra
        // -S folders add resources that src/main/res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes, "-S", "src/main/res"));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        cmd.addAll(List.of("-A", "src/main/assets", "-J", gen.toString(), "-F", apk.toString(),
                "--extra-packages", String.join(":", packages)));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build, and the full command goes into the message; inheritIO
        // already shows aapt's own output.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed: " + cmd);

        Path config = target.resolve("test-config/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths keep these entries valid for readers whose working directory differs from
        // this one.
        Files.writeString(config, "android_merged_manifest=" + Path.of("src/main/AndroidManifest.xml").toAbsolutePath()
                + "\nandroid_resource_apk=" + apk.toAbsolutePath()
                + "\nandroid_custom_package=com.garvalio.saishiyugu\n");
    }

    private static List<File> list(Path dir) {
        // listFiles returns null for a missing folder, which becomes an empty list here; file
        // order is not sorted.
        File[] files = dir.toFile().listFiles((d, name) -> name.endsWith(".aar"));
        List<File> result = new ArrayList<>();
        if (files != null) for (File f : files) result.add(f);
        return result;
    }

    /** Classes go to classesDir; res/, R.txt and the manifest go to keepDir. */
    private static void unpack(File aar, Path classesDir, Path keepDir) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String name = entry.getName();
                if (entry.isDirectory()) continue;
                // Classes from every jar land in one folder, so the same class name in a later jar
                // overwrites the earlier copy.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        unzipClasses(in, classesDir);
                    }
                } else if (name.startsWith("res/") || name.equals("R.txt") || name.equals("AndroidManifest.xml")) {
                    Path out = keepDir.resolve(name);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    private static void unzipClasses(InputStream jar, Path classesDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String name = e.getName();
            // The jar manifest and signature files such as META-INF/CERT.RSA are skipped, because
            // the merged folder is no longer a signed jar.
            if (e.isDirectory() || name.equals("META-INF/MANIFEST.MF") || name.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path out = classesDir.resolve(name);
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current entry up to its end, and the stream is left open
            // so the caller's try block closes it.
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static String manifestPackage(Path manifest) throws IOException {
        // Only the first package="…" match is used, so package="a.b" gives a.b.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest, StandardCharsets.UTF_8));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
