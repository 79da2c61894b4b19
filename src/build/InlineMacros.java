/*
 * Rewrites the XML resource files under the directory given as the first argument so that they
 * build without macro support. A first pass over every values* folder collects each macro's name
 * and trimmed body. A second pass over all resource XML deletes the definitions, replaces each
 * @macro/name with its body and writes back only the files whose text changed.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;

/** aapt v1 knows no <macro> (aapt2, material >= 1.7): drop the definitions and inline every @macro/name. */
public class InlineMacros {
    public static void main(String[] args) throws IOException {
        Path root = Paths.get(args[0]);
        List<Path> xml;
        try (Stream<Path> s = Files.walk(root)) {
            xml = s.filter(p -> p.toString().endsWith(".xml") && p.toString().contains("/res/")).collect(Collectors.toList());
        }
        Pattern def = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        Map<String, String> macros = new HashMap<>();
        for (Path p : xml) {
            if (!p.getParent().getFileName().toString().startsWith("values")) continue;
            Matcher m = def.matcher(Files.readString(p, StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern ref = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        int changed = 0;
        for (Path p : xml) {
            String t = Files.readString(p, StandardCharsets.UTF_8);
            String n = def.matcher(t).replaceAll("");
            // Up to five passes resolve macros that refer to other macros; an unknown name is put
            // back unchanged, so leftover references end the loop only at the cap.
            for (int i = 0; i < 5 && ref.matcher(n).find(); i++) {
                n = ref.matcher(n).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            }
            if (!n.equals(t)) { Files.writeString(p, n, StandardCharsets.UTF_8); changed++; }
        }
        System.out.println("InlineMacros: " + macros.size() + " macros, " + changed + " files changed");
    }
}
