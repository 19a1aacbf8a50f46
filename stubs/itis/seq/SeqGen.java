/*
 * Stand-in for the outside sequence generators that GuiControl.sequenceGenerating runs
 * (itis/seq/adequate-seq_Linux and itis/seq/basic-seq_Linux call this file). It is not the real
 * generator: it finds its own covering walks, as follows.
 *
 * Usage: java SeqGen.java adequate|basic INPUT OUTPUT
 *
 * INPUT has one line per transition: "source dest transition color idle", tab-separated
 * integers; node 0 is the start state; color 0 is red, 1 black. OUTPUT gets one test sequence per
 * run of lines, a node index per line, closed by a line "-". Each sequence starts at node 0 and
 * walks along the input's lines. Basic coverage takes every line reachable from node 0; adequate
 * coverage every reachable red line, and black ones only on the way. For each line not yet taken:
 * the shortest walk from node 0 to its source, the line, then on along lines not yet taken.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeqGen {

    public static void main(String[] args) throws IOException {
        boolean adequate = args[0].equals("adequate");
        List<int[]> lines = new ArrayList<>();
        for (String text : Files.readAllLines(Paths.get(args[1]))) {
            String[] fields = text.trim().split("\\s+");
            if (fields.length >= 4) {
                lines.add(new int[] {Integer.parseInt(fields[0]), Integer.parseInt(fields[1]), Integer.parseInt(fields[3])});
            }
        }
        boolean[] taken = new boolean[lines.size()];
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(Paths.get(args[2])))) {
            for (int target = 0; target < lines.size(); target++) {
                if (taken[target] || (adequate && lines.get(target)[2] != 0)) {
                    continue;
                }
                List<Integer> walk = shortestWalk(lines, lines.get(target)[0]);
                if (walk == null) {
                    continue;
                }
                walk.add(target);
                int next = target;
                while (next >= 0) {
                    taken[next] = true;
                    int node = lines.get(next)[1];
                    next = -1;
                    for (int i = 0; i < lines.size() && next < 0; i++) {
                        if (!taken[i] && lines.get(i)[0] == node && !(adequate && lines.get(i)[2] != 0)) {
                            next = i;
                            walk.add(i);
                        }
                    }
                }
                out.println(0);
                for (int line : walk) {
                    taken[line] = true;
                    out.println(lines.get(line)[1]);
                }
                out.println("-");
            }
        }
    }

    /** The lines of a shortest walk from node 0 to the node, or null when it cannot be reached. */
    static List<Integer> shortestWalk(List<int[]> lines, int node) {
        Map<Integer, Integer> reachedBy = new HashMap<>();
        reachedBy.put(0, -1);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        queue.add(0);
        while (!queue.isEmpty() && !reachedBy.containsKey(node)) {
            int from = queue.poll();
            for (int i = 0; i < lines.size(); i++) {
                int to = lines.get(i)[1];
                if (lines.get(i)[0] == from && !reachedBy.containsKey(to)) {
                    reachedBy.put(to, i);
                    queue.add(to);
                }
            }
        }
        if (!reachedBy.containsKey(node)) {
            return null;
        }
        ArrayList<Integer> walk = new ArrayList<>();
        for (int at = node; reachedBy.get(at) >= 0; at = lines.get(reachedBy.get(at))[0]) {
            walk.add(0, reachedBy.get(at));
        }
        return walk;
    }
}
