// Unpacks the AARs Maven copied, sanitizes their res/ for Debian's aapt 10 (API 29 framework),
// and runs aapt over app + AAR resources -> R.java (app + every AAR package) and resources.ap_.
// usage: java AarRes.java <aarFiles> <testAarFiles> <aarsOut> <manifest> <appRes[:appRes...]> <rJavaOut> <apkOut> <framework-res.apk> <aapt> [extraRPackages a:b:c]
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarRes {
    /**
     * Captures the value of the first package="..." attribute in a manifest; a manifest without
     * one gives no match.
     */
    static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] a) throws Exception {
        File out = new File(a[2]);
        // a[2] gets a main and a test folder; only the main AAR folders come back for aapt, each
        // named after its archive minus ".aar".
        List<File> main = unpackAll(new File(a[0]), new File(out, "main"), Set.of());
        // Names already listed in the main AAR folder are skipped, so an AAR on both lists is
        // unpacked once; the returned folders are dropped, so test-only resources never reach
        // aapt.
        unpackAll(new File(a[1]), new File(out, "test"), Set.of(new File(a[0]).list())); // test-only AARs
        // a[8] picks the aapt binary, otherwise "aapt" from PATH; -m writes R.java under package
        // folders in -J, and --auto-add-overlay lets later -S folders add resources that earlier
        // ones lack.
        List<String> cmd = new ArrayList<>(List.of(a.length > 8 ? a[8] : "aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", a[3], "-J", a[5], "-F", a[6], "-I", a[7]));
        // App folders are added first; aapt lets the first -S folder that has a resource win, so
        // app resources override AAR ones.
        for (String r : a[4].split(File.pathSeparator)) { cmd.add("-S"); cmd.add(r); }
        // The TreeSet keeps the packages sorted and unique, so a package named twice yields one R
        // class.
        Set<String> pkgs = new TreeSet<>();
        if (a.length > 9) pkgs.addAll(List.of(a[9].split(":")));
        for (File d : main) {
            File res = new File(d, "res"), rtxt = new File(d, "R.txt");
            if (!res.isDirectory()) continue;
            sanitize(res.toPath());
            cmd.add("-S"); cmd.add(res.getPath());
            Matcher m = PKG.matcher(Files.readString(new File(d, "AndroidManifest.xml").toPath()));
            // File.length() is 0 for a missing R.txt, so only AARs that declare a package and ship
            // a non-empty R.txt get an R class in their own package.
            if (m.find() && rtxt.length() > 0) pkgs.add(m.group(1));
        }
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        new File(a[5]).mkdirs();
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit fails the build and prints the full command line so it can be rerun by
        // hand.
        if (p.waitFor() != 0) throw new RuntimeException("aapt failed: " + String.join(" ", cmd));
    }

    static List<File> unpackAll(File from, File to, Set<String> skip) throws IOException {
        List<File> dirs = new ArrayList<>();
        // listFiles returns null when the folder does not exist, which gives an empty list.
        File[] aars = from.listFiles((d, n) -> n.endsWith(".aar") && !skip.contains(n));
        if (aars == null) return dirs;
        // Sorting fixes the -S order, and with it which AAR wins when two define the same
        // resource.
        Arrays.sort(aars);
        for (File aar : aars) {
            File dir = new File(to, aar.getName().replaceAll("\\.aar$", ""));
            dirs.add(dir);
            try (ZipInputStream z = new ZipInputStream(new FileInputStream(aar))) {
                for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                    Path f = dir.toPath().resolve(e.getName()).normalize();
                    // An entry such as "../x" normalizes to a path outside dir and aborts the
                    // unpacking.
                    if (!f.startsWith(dir.toPath())) throw new IOException("bad entry " + e.getName());
                    if (e.isDirectory()) { Files.createDirectories(f); continue; }
                    // Parent folders are made here because an archive may have no directory
                    // entries.
                    Files.createDirectories(f.getParent());
                    // Copies up to the end of the current entry; REPLACE_EXISTING lets a rerun
                    // overwrite earlier output.
                    Files.copy(z, f, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return dirs;
    }

    // aapt2-only syntax in AAR resources that aapt 10 rejects.
    static void sanitize(Path res) throws IOException {
        try (var files = Files.walk(res)) {
            // The cast turns the stream into an Iterable so the for loop can use it; the try
            // closes the walk.
            for (Path f : (Iterable<Path>) files.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                // dir is the immediate folder, such as "values-v21" or "layout-land"; t is edited
                // and later compared with s.
                String dir = f.getParent().getFileName().toString(), s = Files.readString(f), t = s;
                if (dir.startsWith("values")) {
                    // For example <id name="foo"/> becomes <item type="id" name="foo"/>.
                    t = t.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // Drops the format attribute only where it comes before the name of an
                    // android: attribute.
                    t = t.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                } else if (dir.startsWith("layout")) {
                    t = t.replace("\"@id/", "\"@+id/"); // forward references: aapt2 accepts them, aapt 10 not
                }
                // Files the rules did not change are left unwritten.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }
}
