// Stand-in for nigalinson's WhiteProgressHelper (not served): shows a progress panel made of the caller's own views
// (ids given under "PANEL_ID", "PROGRESS_BAR_ID", "MSG_ID").
package nigalinson.tools.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Map;

public class WhiteProgressHelper {
    private final View root;
    private final View panel;
    private final ProgressBar progressBar;
    private final TextView msg;

    private WhiteProgressHelper(View root, Map<String, Integer> ids) {
        this.root = root;
        this.panel = find(root, ids.get("PANEL_ID"));
        View bar = find(root, ids.get("PROGRESS_BAR_ID"));
        this.progressBar = bar instanceof ProgressBar ? (ProgressBar) bar : null;
        View text = find(root, ids.get("MSG_ID"));
        this.msg = text instanceof TextView ? (TextView) text : null;
    }

    private static View find(View root, Integer id) {
        return id == null ? null : root.findViewById(id);
    }

    public static WhiteProgressHelper newIns(View root, Map<String, Integer> ids) {
        return new WhiteProgressHelper(root, ids);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
        if (panel != null) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void setMsg(String text) {
        if (msg != null) {
            msg.setText(text);
        }
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }
}
