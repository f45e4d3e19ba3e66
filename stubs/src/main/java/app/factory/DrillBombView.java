// Stands in for the view class that the unidentified SDK's dagger factory creates.
package app.factory;

import android.content.Context;
import android.view.View;

public class DrillBombView extends View {
    public DrillBombView(Context context) {
        super(context);
    }
}
