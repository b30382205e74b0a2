/*
 * Recognizes BLE advertisement bytes that carry the six-byte header in iBeaconPostfix, and reads a
 * UUID, a type nibble and a battery reading from them. isBatteryPowerData accepts two layouts: one
 * with a leading three-byte flags structure, and one that starts at the header.
 * generateBatteryBeacon repeats that test before reading fixed offsets.
 */
package com.ZenlaVan.USBeacon.App.Lib;

import java.util.Arrays;

public class BatteryPowerData {
    public int dataType = -1;
    public Double batteryPower = -1.0;
    public String BatteryUuid = "00000000-0000-0000-0000-000000000000";
    public String macAddress = "";

    static final byte iBeaconPostfix[] = {0x1a, (byte)0xFF, 0x4c, 0x00, 0x02, 0x15};

    public static boolean isBatteryPowerData(byte[] data)
    {
        byte[] tmpByte = null;

        if (data == null || data.length < 2)
            return false;

        // With a 0x02 0x01 start, the header is looked for at offsets 3 to 8. Any other start pads
        // short input with zeros, so it fails the comparison instead of throwing.
        if ( 0x02 == data[0] && 0x01 == data[1] )
        {
            if (data.length < iBeaconPostfix.length + 3)
                return false;
            tmpByte = Arrays.copyOfRange(data, 3, iBeaconPostfix.length + 3);
        }
        else
        {
            tmpByte = Arrays.copyOf(data, iBeaconPostfix.length);
        }

        if (tmpByte == null)
            return false;

        if (Arrays.equals(tmpByte, iBeaconPostfix) == false)
            return false;

        return true;
    }

    public static BatteryPowerData generateBatteryBeacon(byte[] data)
    {
        if (isBatteryPowerData(data) == false)
            return null;

        byte[] tmpByte = null;

        // Flags layout: 3 flag bytes plus 6 header bytes put the UUID at 9 to 24 and the battery
        // block at 25.
        int tmpUuidBegin  = 9;
        int tmpUuidEnd    = tmpUuidBegin  + 16;
        int tmpBatteryPos = tmpUuidBegin  + 16;

        // Only the layout without flags can start with 0x1A here.
        if ( 0x1A == data[0])
        {
            tmpUuidBegin  = 6;
            tmpUuidEnd    = tmpUuidBegin  + 16;
            tmpBatteryPos = tmpUuidBegin  + 16;
        }

        if (data.length <= tmpBatteryPos + 3)
            return null;

        tmpByte = Arrays.copyOfRange(data, tmpUuidBegin, tmpUuidEnd);
        // %02X prints a byte unsigned, so 0xAB gives "AB".
        String tmpUuid = String.format("%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
                tmpByte[0],  tmpByte[1],  tmpByte[2],  tmpByte[3],
                tmpByte[4],  tmpByte[5],
                tmpByte[6],  tmpByte[7],
                tmpByte[8],  tmpByte[9],
                tmpByte[10], tmpByte[11], tmpByte[12], tmpByte[13], tmpByte[14], tmpByte[15] );

        BatteryPowerData result = new BatteryPowerData();
        result.BatteryUuid    = tmpUuid;
        result.dataType       = data[tmpBatteryPos + 2] & 0x0f;
        // Signed tenths: 0x21 (33) gives 3.3.
        result.batteryPower   = (data[tmpBatteryPos + 3] /(10.0));
        return result;
    }

}
