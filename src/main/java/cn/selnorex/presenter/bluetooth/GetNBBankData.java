/*
 * Collects a known number of fixed-size 39-byte bank records into one buffer,
 * bluetoothVar.customResponseByteArray. The first call allocates the buffer. Each payload is
 * placed into its slot using the 1-based sequence number in its first byte. The method returns 3
 * while records are still expected and 0 once bankCount payloads have been copied. Bad or
 * out-of-range payloads return -1.
 */
package cn.selnorex.presenter.bluetooth;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.CustomLeaf;
import cn.selnorex.bluetooth.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

public class GetNBBankData extends CustomLeaf {
    private static final String TAG = GetNBBankData.class.getSimpleName();
    private int mBankCount;
    private boolean mIsFirst;
    private int mCountIndex;

    public GetNBBankData(IBluetoothResultCallback iBluetoothResultCallback, byte[] requestByteArray, boolean isWatch83BResponse, boolean isWaitFor83BResponse, int bankCount) {
        super(iBluetoothResultCallback, requestByteArray, isWatch83BResponse, isWaitFor83BResponse);
        mBankCount = bankCount;
        mIsFirst = true;
    }

    @Override
    public int parse80BytesArray(int size, byte[] contents) {

        if (bluetoothVar == null) {
            return -4;
        }

        if (mIsFirst) {   //每条数据占39字节
            // Allocation happens on the first call even when size is 0. With a bankCount of 0 the
            // buffer is empty, so any later payload fails the bounds check.
            bluetoothVar.customResponseByteArray = new byte[mBankCount * 39];
            mIsFirst = false;
        }
        LogUtil.i(TAG, "parse80BytesArray->contents:" + ParseUtil.byteArrayToHexString(contents));

        if (size > 0) {
            if (contents == null || contents.length == 0) {
                return -1;
            }
            // 按首字节的序号(从1开始)放入对应位置
            int offset = (contents[0] - 1) * 39;
            if (offset < 0 || offset + contents.length > bluetoothVar.customResponseByteArray.length) {
                return -1;
            }
            System.arraycopy(contents, 0, bluetoothVar.customResponseByteArray, offset, contents.length);
            // Counts payloads, not distinct slots. A repeated sequence number overwrites its slot
            // and still counts toward completion.
            mCountIndex++;
            if (mCountIndex == mBankCount) {
                size = 0;
            } else {
                size = 3;
            }

        } else {
            size = -1;
        }
        return size;
    }
}
