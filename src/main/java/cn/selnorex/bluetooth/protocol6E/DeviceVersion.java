/*
 * Builds a version-request command and parses the device's reply into fields of the shared
 * bluetoothVar object. The constructor gives Leaf command id 3 and a one-byte content holding the
 * requested version type. Replies arrive through parse6EBytesArray, which picks the target field
 * by command code and returns 0 on success, -1 on a parse failure, 1 for an empty reply and -4
 * when bluetoothVar is unset.
 */
package cn.selnorex.bluetooth.protocol6E;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.Leaf;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

import java.util.Arrays;

public class DeviceVersion extends Leaf
{
    private static final String TAG = "DeviceVersion";

    public DeviceVersion(IBluetoothResultCallback bluetoothResultCallback, byte versionType)
    {
        super(bluetoothResultCallback, (byte) 3);
        // The payload is only the versionType byte, which tells the device which kind of version
        // to report.
        super.setContent(new byte[]{versionType});
    }

    @Override
    public int parse6EBytesArray(int len, byte commandCode, byte[] contents)
    {
        LogUtil.i(TAG, "parse6EBytesArray:"+ ParseUtil.byteArrayToHexString(contents));
        if(bluetoothVar == null)
            return -4;
        int result = -1;
        if (len > 0)
        {
            result = 0;
            // Command codes other than 2, 4, 8 and 9 store nothing but still return 0.
            switch (commandCode)
            {
                // The raw bytes are kept as a hex string rather than decoded as text.
                case 2:
                {
                    try{
                        bluetoothVar.deviceType = ParseUtil.byteArrayToHexString(contents);
                    }catch (Exception e) {
                        LogUtil.i(TAG, "len:" + len + ";contents --" + contents);
                        result = -1;
                        e.printStackTrace();
                    }
                    break;
                }
                case 4:
                {
                    try
                    {
                        // Only the first len bytes are decoded; if len exceeds the array,
                        // copyOfRange pads with zero bytes.
                        bluetoothVar.watchID = new String(Arrays.copyOfRange(contents, 0, len), "US-ASCII");
                    }
                    catch (Exception e)
                    {
                        LogUtil.i(TAG, "len:" + len + ";contents --" + contents);
                        result = -1;
                        e.printStackTrace();
                    }
                    break;
                }
                case 8:
                {
                    try
                    {
                        bluetoothVar.hardwareVersion = new String(Arrays.copyOfRange(contents, 0, len), "US-ASCII");
                    }
                    catch (Exception e)
                    {
                        LogUtil.i(TAG, "len:" + len + ";contents --" + contents);
                        result = -1;
                        e.printStackTrace();
                    }
                    break;
                }
                case 9:
                {
                    try{
                        String tempVersion = "";
                        // Each byte becomes a signed decimal followed by a dot, so {1, 2, 10}
                        // gives "1.2.10." and 0x80 gives -128; every byte of contents is used
                        // regardless of len.
                        for(byte b :contents) {
                            tempVersion += (int) b +".";
                        }
                        // Drops the trailing dot; with empty contents this becomes substring(0,
                        // -1), which throws, and the catch returns -1.
                        bluetoothVar.softVersion = tempVersion.substring(0, tempVersion.length()-1);
                        LogUtil.i(TAG, "blutoothVar.softVersion:" + bluetoothVar.softVersion);
                    }catch (Exception e){
                        LogUtil.i(TAG, "len:" + len + ";contents --" + contents);
                        result = -1;
                        e.printStackTrace();
                    }

                    break;
                }
            }
        }
        else
        {
            LogUtil.i(TAG, "len:" + len + ";contents --" + contents);
            // A non-positive len is reported as 1, kept apart from the -1 parse-failure code.
            result = 1;
        }
        return result;
    }
}
