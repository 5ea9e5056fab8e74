// Runs Android's own view-binding generator (androidx.databinding:databinding-compiler-common) standalone.
// usage: java -cp <compiler-common + deps> ViewBindingGen.java <outJavaDir> <workDir> <package>=<resDir>...
// Each res folder's layouts get their binding classes in <package>.databinding, where the code imports them.
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.writer.JavaFileWriter;
import java.io.File;
import java.util.Collections;

public class ViewBindingGen {
    public static void main(String[] a) throws Exception {
        File out = new File(a[0]).getAbsoluteFile();
        for (int i = 2; i < a.length; i++) {
            // Splits at the first '='; an argument without one makes substring(0, -1) throw.
            String pkg = a[i].substring(0, a[i].indexOf('='));
            File res = new File(a[i].substring(a[i].indexOf('=') + 1)).getAbsoluteFile();
            // Each package gets its own work folder under a[1], so the layout info of one res
            // folder never mixes with another's.
            File work = new File(a[1], pkg).getAbsoluteFile();
            File info = new File(work, "layout-info"), stripped = new File(work, "stripped-res");
            new File(work, "log").mkdirs(); info.mkdirs();
            // Maps a class name to its source path under out, for example
            // a.b.databinding.MainBinding to a/b/databinding/MainBinding.java.
            JavaFileWriter writer = new JavaFileWriter() {
                @Override public void writeToFile(String canonicalName, String contents) {
                    writeToFile(new File(out, canonicalName.replace('.', '/') + ".java"), contents);
                }
                @Override public void deleteFile(String canonicalName) {
                    new File(out, canonicalName.replace('.', '/') + ".java").delete();
                }
            };
            LayoutXmlProcessor proc = new LayoutXmlProcessor(pkg, writer, f -> f, true);
            // Reads the layouts in res and writes stripped copies into stripped-res.
            proc.processResources(new LayoutXmlProcessor.ResourceInput(false, res, stripped), true, false);
            // Has to follow processResources: it saves what that pass collected into info, the
            // folder the args below send the binder to.
            proc.writeLayoutInfoFiles(info);
            LayoutInfoInput.Args args = new LayoutInfoInput.Args(
                    Collections.emptyList(), Collections.emptyList(), info, Collections.emptyList(),
                    new File(work, "artifact"), new File(work, "log"), pkg, false, null,
                    true, true, false);
            // The lambda assigns every layout to pkg; generateAll then writes the binding classes
            // through writer.
            new BaseDataBinder(new LayoutInfoInput(args), (p, layout) -> pkg).generateAll(writer);
        }
    }
}
