package peldetro.mix.video.player.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import peldetro.mix.video.player.ActivityHomeScreen_Peldetro;
import peldetro.mix.video.player.R;

/**
 * Ad screen: the start list of Ads_MoreApps, each opening its store page, and a start button
 * that opens the home screen.
 */
public class Ads_FirstActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_first);

        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        // getItemCount and onBindViewHolder both read getArrAdDataStart() on every call instead of
        // keeping a copy, so they agree only while the list is not changed between layout passes
        // without notifying the adapter.
        list.setAdapter(new RecyclerView.Adapter<Ads_MoreApps_Holder>() {
            @Override
            public Ads_MoreApps_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Ads_MoreApps_Holder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ads_row_more_apps, parent, false));
            }

            @Override
            public void onBindViewHolder(Ads_MoreApps_Holder holder, int position) {
                // app is final and is captured per bind. Holders are reused for other rows, so the
                // listener is set again on every bind and always opens the entry now shown.
                final Ads_MoreApps app = Ads_MoreApps.getArrAdDataStart().get(position);
                holder.appname.setText(app.getApp_name());
                holder.appicon.setImageURI(app.getIcon_uri());
                holder.rel_cardList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + app.getPackage_name())));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return Ads_MoreApps.getArrAdDataStart().size();
            }
        });

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Ads_FirstActivity.this, ActivityHomeScreen_Peldetro.class));
                // Finishing removes this screen, so Back from the home screen does not return
                // here.
                finish();
            }
        });
    }
}
