/*
 * Holds a skill as a single id that indexes the skill rows of Data, and changes its level by
 * swapping that id. Its text, price and icon accessors delegate to ItemMgr.
 */
package game.item;

import com.data.Data;

public class Skill {

  //技能码
  public short id = 0;

  //升级
  public final boolean levUp() {
    // Column 2 of the current row holds the next skill id. A negative value means there is no
    // further level, which is the same test isMaxLev uses.
    if (Data.SKILL_INFO[id][2] >= 0) { //下一技能不为负
      id = Data.SKILL_INFO[id][2];
      return true;
    }
    return false;
  }

  //降级
  public final boolean levDown() {
    // Steps to the previous id by one and stops at 0.
    if (id > 0) {
      id--;
      return true;
    }
    return false;
  }

  //是否是满级
  public final boolean isMaxLev() {
    return !(Data.SKILL_INFO[id][2] >= 0);
  }

  //返回影响的属性
  public short[] getAffect() {
    return Data.SKILL_AFFECTED_PROPERTY[id];
  }

    public String getName() {
        return ItemMgr.getSkillName(id);
    }

  public short[] getSkillAffectState() { //返回技能影响的状态
    return Data.SKILL_AFFECTED_STATE[id];
  }

  public String getSkillBriefDesc() {
    return ItemMgr.getSkillBriefDesc(id);
  }

  public String getDesc() {
    return ItemMgr.getSkillDesc(id);
  }

  public short getPrice() {
    return ItemMgr.getSkillPrice(id);
  }

  public short getDetailType() {
    return ItemMgr.getSkillDetailType(id);
  }

  public short getIconID() {
    return ItemMgr.getSkillIconID(id);
  }

  public short[] getAffectedPro() {
    return ItemMgr.getSkillAffectedPro(id);
  }






  public Skill() {
  }
}
