/*
 * Turns a type and id into Goods objects, names, prices, icons and property arrays by indexing the
 * static Data tables. Goods and Skill call back into it with the fields unpacked from their keys
 * or ids. The type picks the equipment or item table, and the id picks the row. It also builds
 * shop inventories and hero starting skills, and writes and reads goods and skills on data streams
 * in a fixed binary layout.
 */
package game.item;

import com.data.Data;
import com.util.dDebug;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public class ItemMgr {

  public ItemMgr() {
  }

  /**
   * 根据类型、编号和等级创建对应的物品，参数非法时返回 null
   * @return
   */
  public static final Goods createGoods(short type,short id,byte level) {
    // Only types 0 and 1, levels 0 to MAX_LEV and non-negative ids are accepted; anything else
    // returns null instead of a Goods, and a new one starts as a stack of one.
    if (id < 0||type < 0 || type > 1 || level < 0 || level > Goods.MAX_LEV) {
     return null;
    }

    Goods goods = new Goods();
    goods.setKeyPro(Goods.FLAG_TYP, type);
    goods.setKeyPro(Goods.FLAG_ID, id);
    goods.setKeyPro(Goods.FLAG_LEV, level);
    goods.counter = 1;
    return goods;
  }

  public static final int getAKeyByID4Item(short id) {
    // Packs the same layout that createGoods produces for an item at the initial level, without
    // allocating a Goods; id 3 gives 0x10300000.
    return (Goods.TYPE_ITEM << 28) | (id << 20) | (Goods.INIT_LEV << 16);
  }

  /**
   * 拷贝物品
   * @param master
   */
  public static final Goods getCopyGoods(Goods master) {
    if (master == null) {
      return null;
    } else {
      Goods copy = new Goods();
      // The whole key is carried over, extension bits included, but the counter is reset to 1
      // rather than copied.
      copy.key = master.key;
      copy.counter = 1;
      return copy;
    }
  }

  /**
   * get name by type and id
   * @return
   */
  public static final String getGoodsName(short type,short id) {
    String name;
    // In each string row, column 0 is the name, column 1 the description and column 2 the brief
    // description; an unknown type returns the text type error instead of throwing.
    switch (type) {
      case Goods.TYPE_EQUIP:
        name = Data.STR_EQUIP_NAMES[id][0];
      break;
      case Goods.TYPE_ITEM:
        name = Data.STR_GOODS_NAMES[id][0];
      break;
      default:
        return "type error";
    }
    return name;
  }



  public static final String getGoodsBriefDesc(short type,short id) {
    String brief;
    switch (type) {
      case Goods.TYPE_EQUIP:
        brief = Data.STR_EQUIP_NAMES[id][2];
      break;
      case Goods.TYPE_ITEM:
        brief = Data.STR_GOODS_NAMES[id][2];
      break;
      default:
        return "type error";
    }
    return brief;
  }

  public static final String getDescInfo(short type,short id){
           StringBuffer info = new StringBuffer();
           final short[] affected = getGoodsAffectedPro(type,id);
          // Builds a tagged text block: the name inside the C=3 tag and a N tag, then each
          // positive value among the first APRO_LEN affected properties as name+value, then the
          // description inside the C=7 tag.
          info.append("[C=3]").append(getGoodsName(type,id)).append("[/C]").append("[/N]"); //显示名称
          // The null test in the loop condition skips the property list when the type is unknown
          // and getGoodsAffectedPro returned null.
          for (byte i = 0; affected != null && i < Goods.APRO_LEN; i++) {
            if (affected[i] > 0) {
              info.append(Data.STR_ROLE_PROPERTY_NAMES[i]).append("+").append(affected[i]).append(" ");
            }
          }
              info.append("[/N]").append("[C=7]").append(getGoodsDesc(type,id)).append("[/C]");
              return info.toString();
  }






  public static final String getGoodsDesc(short type,short id) {
    String desc;
    switch (type) {
      case Goods.TYPE_EQUIP:
        desc = Data.STR_EQUIP_NAMES[id][1];
      break;
      case Goods.TYPE_ITEM:
        desc = Data.STR_GOODS_NAMES[id][1];
      break;
      default:
        return "type error";
    }
    return desc;
  }


  public static final short getGoodsPrice(short type,short id) {
    // The numeric lookups read column 0 of the info row for the icon, column 1 for the price and
    // column 3 for the detail type; an unknown type logs an error and returns -1.
    switch (type) {
      case Goods.TYPE_EQUIP:
                   return  Data.EQUIP_INFO[id][1];
      case Goods.TYPE_ITEM:
             return Data.GOODS_INFO[id][1];
        default:
         dDebug.error("ItemMgr.getGoodsPrice() type error");
         return  -1;
    }
  }

  public static final short getGoodsDetailType(short type,short id) {

    switch (type) {
      case Goods.TYPE_EQUIP:
            return Data.EQUIP_INFO[id][3];
      case Goods.TYPE_ITEM:
             return Data.GOODS_INFO[id][3];
        default:
        dDebug.error("ItemMgr.getGoodsDetailType() type error");
        return -1;
    }
  }

  public static final short[] getGoodsAffectState(short sid) {
    return Data.GOODS_AFFECTED_STATE[sid];
  }



  public static final short getGoodsIconID(short type,short id) {
    switch (type) {
      case Goods.TYPE_EQUIP:
        return  Data.EQUIP_INFO[id][0];
      case Goods.TYPE_ITEM:
        return  Data.GOODS_INFO[id][0];
        default:
       dDebug.error("ItemMgr.getGoodsIconID() type error");
        return -1;
    }
  }

  public static final short[] getGoodsAffectedPro(short type,short id) {
    switch (type) {
      case Goods.TYPE_EQUIP:
              return  Data.EQUIP_AFFECTED_PROPERTY[id]; 
      case Goods.TYPE_ITEM:
              return  Data.GOODS_AFFECTED_PROPERTY[id]; 
      default:
        dDebug.error("ItemMgr.getAffectedPro() type error");
        return null;
    }
  }

  /**
   * 获取商店出售的装备和道具集合
   * @return
   */
  public static final Goods[] getShopGoods(int shopID) {
    // Equipment fills the first ec slots and items the next gc slots through one shared running
    // index; a negative id in a dealer table makes createGoods return null and leaves that slot
    // empty.
    final int ec = Data.DEALER_EQUIP[shopID].length;
    final int gc = Data.DEALER_GOODS[shopID].length;
    int index = 0;
    Goods[] goods = new Goods[ec + gc];
     
    for (int i = 0; i <ec; i++) {
        goods[index++] =createGoods(Goods.TYPE_EQUIP,Data.DEALER_EQUIP[shopID][i],Goods.INIT_LEV);
    }

     for (int i = 0; i <gc; i++) {
        goods[index++] =createGoods(Goods.TYPE_ITEM,Data.DEALER_GOODS[shopID][i],Goods.INIT_LEV);
    }

    return goods;
  }
  public static final Goods[] getShopEquip(int shopID) {
    Goods[] goods = new Goods[Data.DEALER_EQUIP[shopID].length];

    for (int i = 0; i < Data.DEALER_EQUIP[shopID].length; i++) {
        goods[i] =createGoods(Goods.TYPE_EQUIP,Data.DEALER_EQUIP[shopID][i],Goods.INIT_LEV);
    }
    return goods;
  }

   public static final Goods[] getShopItems(int shopID) {
    Goods[] goods = new Goods[Data.DEALER_GOODS[shopID].length];

    for (int i = 0; i <Data.DEALER_GOODS[shopID].length; i++) {
        goods[i] =createGoods(Goods.TYPE_ITEM,Data.DEALER_GOODS[shopID][i],Goods.INIT_LEV);
    }
    return goods;
  }

  public static final short[] getShopSkill(int shop){
      return Data.DEALER_SKILL[shop];
  }

  public static final short[][] getShopData(int shop){
       // Returns the dealer's skill, equipment and item id arrays in that order; the outer array
       // is new but holds the same inner arrays as Data.
       return new short[][] {Data.DEALER_SKILL[shop],Data.DEALER_EQUIP[shop],Data.DEALER_GOODS[shop]};
  }

  /**
   * 获取英雄的初始技能信息
   * @return
   */
  public static Skill[] getHeroSkill(byte hid) {
    // Starting skill ids sit in columns 3, 5 and 7 of the hero's ROLE_INFO row (i * 2 + 3). A
    // negative entry leaves that slot null, so callers get up to three skills with possible gaps.
    Skill[] skills = new Skill[3];

    for (byte i = 0; i < 3; i++) {
      if (Data.ROLE_INFO[hid][i * 2 + 3] >= 0) {
        skills[i] = createSkill(Data.ROLE_INFO[hid][i * 2 + 3]);
      }
    }
    return skills;
  }

  public static final Skill createSkill(short id) {

    Skill skill = new Skill();
    skill.id = id;
    return skill;
  }

  public static final String getSkillName(short id) {

    return Data.STR_SKILL_NAMES[id][0];
  }

     public static final String getSkillBriefDesc(short sid) {
        return Data.STR_SKILL_NAMES[sid][2];
    }

  public static final String getSkillDesc(short id) {
    return Data.STR_SKILL_NAMES[id][1];
  }

  public static final short getSkillPrice(short id) {
    return  Data.SKILL_INFO[id][6];
  }

  public static final short getSkillDetailType(short id) {
    return  Data.SKILL_INFO[id][1];
  }

  public static final short getSkillIconID(short id) {

    return Data.SKILL_INFO[id][0];
  }

  public static final short[] getSkillAffectedPro(short id) {
    return Data.SKILL_AFFECTED_PROPERTY[id];
  }

  /**
   * Each goods takes six bytes, the int key and then the short counter. readAGood reads them back
   * in the same order, so the two methods must change together.
   */
  public static final void saveAGood(Goods g, DataOutputStream dos) throws
      Exception {
    dos.writeInt(g.key);
    dos.writeShort(g.counter);
  }

  public static final Goods readAGood(DataInputStream dis) throws Exception {
    Goods g = new Goods();
    g.key = dis.readInt();
    g.counter = dis.readShort();
    return g;
  }

  public static final void saveASkill(Skill skill, DataOutputStream dos) throws
      Exception {
    // -1 marks an empty skill slot, and readASkill maps it back to null.
    if (skill == null) {
      dos.writeShort(-1);
    } else {
      dos.writeShort(skill.id);
    }
  }

  public static final Skill readASkill(DataInputStream dis) throws Exception {

    final short sid = dis.readShort();
    if (sid == -1) {
      return null;
    } else {
      return createSkill(sid);
    }
  }
}
