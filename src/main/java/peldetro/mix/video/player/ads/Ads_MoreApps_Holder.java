/*
 * Caches the icon, name and container views of one promoted-app row, so a RecyclerView adapter can
 * bind them without repeated lookups.
 */
package peldetro.mix.video.player.ads;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;

import peldetro.mix.video.player.R;

public class Ads_MoreApps_Holder extends RecyclerView.ViewHolder {
    public CircularImageView appicon;
    public TextView appname;
    public RelativeLayout rel_cardList;

    /**
     * Each id must exist in the inflated row layout; a missing one leaves its field null.
     */
    public Ads_MoreApps_Holder(View itemView) {
        super(itemView);
        this.appicon = (CircularImageView) itemView.findViewById(R.id.appicon);
        this.appname = (TextView) itemView.findViewById(R.id.appname);
        this.rel_cardList = (RelativeLayout) itemView.findViewById(R.id.rel_cardList);
    }
}
