/*
 * Waits for the allow button. When Ads_SplashActivity.checkIfAlreadyhavePermission reports access,
 * it goes straight to the home screen. Otherwise it asks for read and write storage and the
 * camera, and opens the home screen after the dialog closes, whatever the answer was.
 */
package peldetro.mix.video.player.ads;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import peldetro.mix.video.player.ActivityHomeScreen_Peldetro;
import peldetro.mix.video.player.R;

/**
 * Shown once on API 23+: says why storage access is needed, asks for it when it is not granted,
 * then opens the home screen.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * The request code is echoed back to onRequestPermissionsResult, which does not check it.
     */
    private static final int REQUEST_PERMISSIONS = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_permission);
        findViewById(R.id.allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Ads_SplashActivity.checkIfAlreadyhavePermission(PermissionActivity.this)) {
                    openHome();
                } else {
                    ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    }, REQUEST_PERMISSIONS);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The home screen opens whether the permissions were granted or denied, and for any
        // request code.
        openHome();
    }

    private void openHome() {
        startActivity(new Intent(this, ActivityHomeScreen_Peldetro.class));
        // Finishing drops this screen from the back stack, so Back from the home screen does not
        // show it again.
        finish();
    }
}
