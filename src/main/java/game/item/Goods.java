/*
 * Represents an item or piece of equipment as one packed int key plus a stack counter. The top
 * four bits of the key hold the type, the next eight the id and the next four the level, and the
 * low sixteen bits are a separate extension field. setKeyPro and getKeyPro pack and unpack these
 * fields, and each lookup method takes the type and id from the key and passes them to ItemMgr or
 * indexes the Data tables directly.
 */
package game.item;

import com.data.Data;

//物品类，key 中按位存放类型、编号和等级
public class Goods {

    /**
     * Masks for the key fields. For type 1, id 5 and level 2 the key is 0x10520000, and masking it
     * with FLAG_ID then shifting right by 20 gives 5.
     */
    public static final int FLAG_TYP = 0xF0000000;
    public static final int FLAG_ID  = 0x0FF00000;
    public static final int FLAG_LEV = 0x000F0000;

    /**
     * FLAG_BASE covers type, id and level together, and FLAG_EXT covers the remaining low half.
     */
    public static final int FLAG_BASE = 0xFFFF0000;
    public static final int FLAG_EXT  = 0x0000FFFF;

    /////////////////////////////////////////////////////////
    public static final byte INIT_LEV = 0;
    public static final byte MAX_LEV  = 2;

    public static final byte TYPE_EQUIP = 0;
    public static final byte TYPE_ITEM  = 1;

    public static final byte APRO_LEN = 12;//货物影响的属性长度为12个
   ////////////////////////////////////////////////////////////////

    public short  counter = 0;//计数器

    public int    key     = 0;//一个商品的key

    public void setKeyPro(int FLAG,int value){
     // The target field is cleared first, so setting a field twice replaces the old value instead
     // of OR-ing into it; a flag that matches no case only clears its bits.
     key = key & (~FLAG);
        switch (FLAG) {

            case FLAG_TYP:
                key |= (value << 28);
            break;
            case FLAG_ID:
                key |= (value << 20);
            break;
            case FLAG_LEV:
                key |= (value << 16);
            break;
            case FLAG_EXT:
                key |= (value << 0) ;
            break;
            case FLAG_BASE:
                key |= (value << 16);
            break;

        }
    }

    public short getKeyPro(int FLAG){
        // The key is masked before shifting so other fields never leak into the result; any flag
        // other than the five constants gives -1.
        int temp = (key&FLAG);
        short val;
        
        switch (FLAG) {

            case FLAG_BASE:
                val = (short) (temp >> 16);
            break;
            case FLAG_EXT:
                val = (short) (temp >> 0);
            break;
            case FLAG_TYP:
                val = (short) (temp >> 28);
            break;
            case FLAG_ID:
                val = (short) (temp >> 20);
            break;
            case FLAG_LEV:
                val = (short) (temp >> 16);
            break;
            default:
                  val = -1;   
        }
        return val;
    }






    public void levUp() {
        setKeyPro(FLAG_LEV, getKeyPro(FLAG_LEV) + 1);
    }

    public int getLevUpNeedMoney(){
        // The cost doubles with each level: a price of 100 at level 2 gives 100 << 2 = 400.
        return getPrice() << getKeyPro(FLAG_LEV);
    }

    public Goods() {

    }

    public String getName() {
        return (getKeyPro(FLAG_LEV) >= 1) ? ItemMgr.getGoodsName(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID)) : ItemMgr.getGoodsName(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID));
    }

    public short getPrice() {
        return ItemMgr.getGoodsPrice(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID));
    }

    public short getDetailType() {
        return ItemMgr.getGoodsDetailType(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID));
    }

    public short getIconID() {
        return ItemMgr.getGoodsIconID(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID));
    }

    public String getDesc() {
        return ItemMgr.getGoodsDesc(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID));
    }

      public String getBriefDesc() {
        return ItemMgr.getGoodsBriefDesc(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID));
    }

    public short[] getBaseAffectedPro() {
        return ItemMgr.getGoodsAffectedPro(getKeyPro(FLAG_TYP), getKeyPro(FLAG_ID));
    }

    public final short[] getEquipFiveProperty() {
        return Data.EQUIP_FIVE_PROPERTY[getKeyPro(FLAG_ID)];
    }

    public final short[] getGoodsAffectState() {
        return Data.GOODS_AFFECTED_STATE[getKeyPro(FLAG_ID)];
    }

    /**
     * Adds the current level to column 5 of the EQUIP_INFO row chosen by the id field.
     */
    public final short getEquipScroe() {
        return (short) (Data.EQUIP_INFO[getKeyPro(FLAG_ID)][5] + getKeyPro(FLAG_LEV));
    }

}
