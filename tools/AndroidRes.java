/*
 * Build step, run by Maven in generate-sources (pom.xml): Maven puts no AAR on a class path and
 * has no aapt. This unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their
 * classes on the class path (target/classes; target/test-classes for test-only AARs), links the
 * app's and the AARs' resources with Debian's aapt into R.java (one per AAR package) and a
 * resource apk, and writes com/android/tools/test_config.properties, through which Robolectric
 * finds that apk and the manifest.
 *
 * Usage: java tools/AndroidRes.java <project dir>
 */
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AndroidRes {

    /**
     * aapt links against this fixed system file through -I, so the build needs that file to be
     * present.
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is required, and without it the run fails with ArrayIndexOutOfBoundsException.
        Path base = Path.of(args[0]).toAbsolutePath().normalize();
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aar-x");
        // The unpacked folder and the generated sources are deleted first, so files from an
        // earlier run do not mix in. target/classes and target/test-classes are not cleared.
        deleteTree(unpacked);
        deleteTree(target.resolve("generated-sources/r"));

        // Only file names are kept. The loop below walks aar/test only, and an AAR counts as main
        // when a file with the same name is also in aar/main.
        Set<String> mainAars = list(target.resolve("aar/main")).stream()
                .map(p -> p.getFileName().toString()).collect(Collectors.toSet());

        List<String> packages = new ArrayList<>();
        // aapt: with several -S the leftmost wins, so androidx comes before the other libraries
        // and the old support library comes last
        List<Path> androidx = new ArrayList<>(), others = new ArrayList<>(), support = new ArrayList<>();
        for (Path aar : list(target.resolve("aar/test"))) {
            String name = aar.getFileName().toString();
            // For example, lib-1.0.aar unpacks into aar-x/lib-1.0.
            Path dir = unpacked.resolve(name.replace(".aar", ""));
            unzip(aar, dir);
            Path classes = target.resolve(mainAars.contains(name) ? "classes" : "test-classes");
            // classes.jar plus any jars under libs. The exists check lets an AAR that has no
            // classes.jar still add its package and resources.
            List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
            jars.addAll(list(dir.resolve("libs")));
            for (Path jar : jars) {
                if (Files.exists(jar)) unzip(jar, classes);
            }
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            // (?s) lets .*? cross line breaks, so the value of the first package="..." in the
            // manifest becomes the whole string.
            packages.add(manifest.replaceAll("(?s).*?package=\"([^\"]+)\".*", "$1"));
            if (!Files.isDirectory(dir.resolve("res"))) continue;
            if (name.startsWith("androidx.")) androidx.add(dir.resolve("res"));
            else if (name.startsWith("com.android.support.") || name.startsWith("android.arch.")) support.add(dir.resolve("res"));
            else others.add(dir.resolve("res"));
        }

        // This order also decides which copy of a repeated attr survives in rewrite, because attrs
        // is shared across every file and the first definition it sees is the one kept.
        List<Path> resDirs = new ArrayList<>(androidx);
        resDirs.addAll(others);
        resDirs.addAll(support);
        Set<String> attrs = new HashSet<>();
        for (Path res : resDirs) {
            // Only folders named values* are rewritten, such as values or values-v21. The sorted
            // listing gives the same order on every run.
            for (Path values : list(res)) {
                if (!values.getFileName().toString().startsWith("values")) continue;
                for (Path xml : list(values)) rewrite(xml, attrs);
            }
        }

        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        Path apk = target.resolve("resources.ap_");
        // -m creates package folders for the R sources under -J, --extra-packages adds an R class
        // for each AAR package, and --auto-add-overlay lets a later -S add resources that earlier
        // ones lack. The app's own src/main/res comes first, so it takes precedence over every
        // library.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", r.toString(), "-F", apk.toString(),
                "-A", base.resolve("src/main/assets").toString(),
                "--extra-packages", String.join(":", packages),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path log = target.resolve("aapt.log");
        // Output and errors both go to aapt.log, which is read back only when the exit code is not
        // zero.
        Process aapt = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + Files.readString(log));

        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=br.com.lanreria\n");
    }

    /**
     * aapt 1 rejects an attr defined twice, even the same way (appcompat-v7 against appcompat,
     * support-compat against core), and aapt2's id tag: a repeated definition becomes a plain
     * reference inside declare-styleable and is dropped at top level, and id becomes item.
     */
    private static void rewrite(Path xml, Set<String> attrs) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.toFile());
        boolean changed = false;
        // next is read before n can be removed, because removeChild clears n's sibling link.
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; ) {
            Node next = n.getNextSibling();
            if (n instanceof Element) {
                Element e = (Element) n;
                // attrs.add returns false only for a name already seen in this file or an earlier
                // one, so the first top-level definition stays and later ones are removed.
                if (e.getTagName().equals("attr") && !attrs.add(e.getAttribute("name"))) {
                    e.getParentNode().removeChild(e);
                    changed = true;
                } else if (e.getTagName().equals("id")) {
                    ((Element) doc.renameNode(e, null, "item")).setAttribute("type", "id");
                    changed = true;
                } else if (e.getTagName().equals("declare-styleable")) {
                    // Children here are only stripped and never removed, so walking by
                    // getNextSibling still visits each one.
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        if (!(c instanceof Element) || !((Element) c).getTagName().equals("attr")) continue;
                        Element attr = (Element) c;
                        String name = attr.getAttribute("name");
                        // An attr defines something when it has a format or enum or flag children.
                        // android: names and bare references are left alone, and a first
                        // definition is added to attrs.
                        boolean defines = attr.hasAttribute("format") || attr.hasChildNodes();
                        if (name.startsWith("android:") || !defines || attrs.add(name)) continue;
                        // For example, a second <attr name="x" format="color"/> becomes <attr
                        // name="x"/>, a plain reference to the first definition.
                        attr.removeAttribute("format");
                        while (attr.hasChildNodes()) attr.removeChild(attr.getFirstChild());
                        changed = true;
                    }
                }
            }
            n = next;
        }
        // A file is written back only when something changed.
        if (changed) {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml.toFile()));
        }
    }

    private static List<Path> list(Path dir) throws IOException {
        // A folder that does not exist gives an empty list, so a missing aar/main, libs or res
        // folder needs no separate check.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because createDirectories makes each file's parent
                // folder, and entries under META-INF are not copied.
                if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                Path out = dir.resolve(e.getName()).normalize();
                Files.createDirectories(out.getParent());
                // Jars from several AARs unpack into the same classes folder, so a later jar in
                // sorted order replaces a same-named file from an earlier one.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path ahead of its parent folder, so every folder is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
