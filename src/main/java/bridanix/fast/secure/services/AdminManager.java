package bridanix.fast.secure.services;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component KillActivity names; its policies are in res/xml/device_admin.xml.
 */
public class AdminManager extends DeviceAdminReceiver {
}
