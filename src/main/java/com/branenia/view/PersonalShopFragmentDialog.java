/*
 * Shows an AlertDialog with a custom layout as soon as it is constructed, unless the host activity
 * is finishing, and closes it from the layout's close image. context must be an Activity because
 * it is cast before use.
 */
package com.branenia.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.branenia.R;

public class PersonalShopFragmentDialog {
    Context context;
    AlertDialog ad;
    private ImageView img_close;
    public PersonalShopFragmentDialog(Context context, View.OnClickListener listener) {
        this.context = context;
        if(((Activity) context).isFinishing()){
        	
        }else {
			
        	ad = new AlertDialog.Builder(context).create();
        	
		
        ad.show();
        Window window = ad.getWindow();
        
            // The content is set after show because AlertDialog installs its own view during show.
            window.setContentView(R.layout.dialog_aixingang);
            img_close = (ImageView) window.findViewById(R.id.img_finish);
            img_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();					
				}			
			});
            
		}
        
        
    }

    /**
     * Does nothing when no dialog was built or it is no longer showing.
     */
    public void dismiss() {
        if (ad != null&& ad.isShowing()) {
            ad.dismiss();
        }
    }

}
