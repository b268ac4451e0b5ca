/*
 * While the service runs, it draws a small "Open" button over other apps. Tapping the button
 * starts MainActivity in a new task and stops the service, and onDestroy then removes the button
 * from the window manager. The service cannot be bound.
 */
package cos.easyrecovery.in.Activity;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class FloatingWidgetService extends Service {
    private WindowManager windowManager;
    private Button floatingView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatingView = new Button(this);
        floatingView.setText("Open");
        floatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FloatingWidgetService.this, MainActivity.class);
                // Starting an activity from a service context needs the new-task flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Stopping the service leads to onDestroy, which takes the overlay button off the
                // screen.
                stopSelf();
            }
        });
        // TYPE_APPLICATION_OVERLAY is used from Android O on and TYPE_PHONE before it.
        // FLAG_NOT_FOCUSABLE leaves key input with whatever window is underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Places the button at the top-left corner, or top-right in right-to-left layouts.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(floatingView, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatingView != null) windowManager.removeView(floatingView);
    }
}
