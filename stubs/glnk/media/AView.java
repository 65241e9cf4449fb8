/* Stand-in for the glnk camera SDK's video surface (not served): a plain black view; no frame is ever drawn. */
package glnk.media;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AView extends View {
    public AView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
