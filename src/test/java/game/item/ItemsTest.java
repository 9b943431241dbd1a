/*
 * Data.loadGameData runs once before all tests, so every test reads the same static tables. Each
 * expected value matches a table DataGen writes; for example, price 70 for goods 2 is res.bin's 50
 * + 2 * 10.
 */
package game.item;

import static org.junit.Assert.*;

import com.data.Data;

import game.AchievementRecord;
import game.GameInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Goods, skills and shops of ItemMgr, and GameInfo's d1 and list data. */
public class ItemsTest {
	@BeforeClass
	public static void load() {
		Data.loadGameData();
	}

	@Test
	public void goodsAreCreatedNamedPricedAndDescribed() {
		Goods g = ItemMgr.createGoods(Goods.TYPE_ITEM, (short) 2, Goods.INIT_LEV);
		assertEquals(ItemMgr.getAKeyByID4Item((short) 2), g.key);
		assertEquals("Shield", g.getName());
		assertEquals("Shield item", g.getBriefDesc());
		assertEquals(70, g.getPrice());
		assertEquals(2, g.getIconID());
		// Twelve properties, the length of every row DataGen's p12 builds.
		assertEquals(12, g.getBaseAffectedPro().length);
		Goods e = ItemMgr.createGoods(Goods.TYPE_EQUIP, (short) 0, (byte) 1);
		assertEquals("Hull plate", e.getName());
		assertEquals("Adds 20 max HP.", e.getDesc());
		assertEquals(11, e.getEquipScroe());
		assertEquals(600, e.getLevUpNeedMoney());
		assertTrue(ItemMgr.getDescInfo(Goods.TYPE_EQUIP, (short) 0).contains("Max HP+20"));
		// An unknown type (2) and item 0 at level 3 both give null rather than an exception, and
		// an unknown type's name is the text "type error".
		assertNull(ItemMgr.createGoods((short) 2, (short) 0, (byte) 0));
		assertNull(ItemMgr.createGoods(Goods.TYPE_ITEM, (short) 0, (byte) 3));
		assertEquals("type error", ItemMgr.getGoodsName((short) 5, (short) 0));
	}

	@Test
	public void goodsKeysKeepTypeIdLevelAndExtApart() {
		Goods g = new Goods();
		g.setKeyPro(Goods.FLAG_TYP, 1);
		g.setKeyPro(Goods.FLAG_ID, 200);
		g.setKeyPro(Goods.FLAG_LEV, 2);
		// The extension field is read back signed, so 0xffff comes back as -1; an unknown flag
		// such as 0x1234 also reads -1.
		g.setKeyPro(Goods.FLAG_EXT, 0xffff);
		assertEquals(1, g.getKeyPro(Goods.FLAG_TYP));
		assertEquals(200, g.getKeyPro(Goods.FLAG_ID));
		assertEquals(2, g.getKeyPro(Goods.FLAG_LEV));
		assertEquals(-1, g.getKeyPro(Goods.FLAG_EXT));
		g.levUp();
		assertEquals(3, g.getKeyPro(Goods.FLAG_LEV));
		assertEquals(200, g.getKeyPro(Goods.FLAG_ID));
		assertEquals(-1, g.getKeyPro(0x1234));
	}

	@Test
	public void shopsListTheirSkillsEquipmentAndItems() {
		// Shop 0 lists its equipment first and then its items: res.bin's dealer rows give 2
		// equipment and 5 items, 7 in all.
		Goods[] all = ItemMgr.getShopGoods(0);
		assertEquals(7, all.length);
		assertEquals(Goods.TYPE_EQUIP, all[0].getKeyPro(Goods.FLAG_TYP));
		assertEquals(Goods.TYPE_ITEM, all[6].getKeyPro(Goods.FLAG_TYP));
		assertEquals(2, ItemMgr.getShopEquip(0).length);
		assertEquals(5, ItemMgr.getShopItems(0).length);
		assertArrayEquals(new short[] { 0, 3, 6 }, ItemMgr.getShopSkill(0));
		assertEquals(3, ItemMgr.getShopData(0).length);
		// Hero 1's starting skills are columns 3, 5 and 7 of its ROLE_INFO row, that is 0, 3 and
		// 6; skill 3 is "Power I" at price 100.
		Skill[] heroSkills = ItemMgr.getHeroSkill((byte) 1);
		assertEquals(3, heroSkills[1].id);
		assertEquals("Power I", heroSkills[1].getName());
		assertEquals(100, heroSkills[1].getPrice());
	}

	@Test
	public void skillsLevelUpAlongTheirChainAndDownToZero() {
		// Skill 0 chains to 1 and then to 2, whose next skill is -1. Two level-ups reach the top,
		// a third fails, and skill 2's Gun property is 9.
		Skill s = ItemMgr.createSkill((short) 0);
		assertFalse(s.isMaxLev());
		assertTrue(s.levUp());
		assertTrue(s.levUp());
		assertEquals(2, s.id);
		assertTrue(s.isMaxLev());
		assertFalse(s.levUp());
		assertEquals(9, s.getAffect()[2]);
		assertTrue(s.levDown());
		assertTrue(s.levDown());
		assertFalse(s.levDown());
		assertEquals(0, s.id);
	}

	@Test
	public void goodsAndSkillsAreSavedAndReadBack() throws Exception {
		// Goods, a skill and a null skill share one stream and must be read back in the same
		// order; the null skill comes back as null.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		Goods g = ItemMgr.createGoods(Goods.TYPE_ITEM, (short) 4, (byte) 1);
		g.counter = 7;
		ItemMgr.saveAGood(g, dos);
		ItemMgr.saveASkill(ItemMgr.createSkill((short) 5), dos);
		ItemMgr.saveASkill(null, dos);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
		Goods back = ItemMgr.readAGood(dis);
		assertEquals(g.key, back.key);
		assertEquals(7, back.counter);
		assertEquals(5, ItemMgr.readASkill(dis).id);
		assertNull(ItemMgr.readASkill(dis));
		// A copy starts at counter 1, whatever the original's counter is.
		assertEquals(1, ItemMgr.getCopyGoods(back).counter);
	}

	@Test
	public void d1AndListDataRead() {
		GameInfo.readD1Info();
		// d1.bin's make rows are {1, 2, 3} and {2, 4}; asking with 2 yields the second row, and 9
		// yields none.
		assertArrayEquals(new short[] { 2, 4 }, GameInfo.getMakeInfo((short) 2));
		assertNull(GameInfo.getMakeInfo((short) 9));
		assertEquals(2, AchievementRecord.ach_num);
		assertEquals("First flight", AchievementRecord.ach_desc[0]);
		assertEquals("Pilot's log", GameInfo.bookDesc[0]);
		assertTrue(GameInfo.readGameListInfo());
		assertEquals("More games", GameInfo.str_list[1]);
		assertEquals(2, GameInfo.list_Info.length);
	}
}
