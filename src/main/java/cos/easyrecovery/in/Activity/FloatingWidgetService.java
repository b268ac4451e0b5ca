package cos.easyrecovery.in.Activity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FloatingWidgetService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
