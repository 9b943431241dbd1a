/*
 * Fixed English UI strings for coin prompts, confirmation buttons and record reset, each with its
 * Chinese text in a trailing comment.
 */
package game;

public class dText{
    public final static String Start = "Need 1 coin to start, ready?";//需要一个金币才能关卡，准备好了吗?
    public final static String PASS = "SKIP";//跳过
    public final static String BACK = "Cancel";//取消
    public final static String SUER = "Ok";//确认
    public final static String RESET = " Reset your highscores?";//您确认要清除记录吗?
    public final static String HASMONEY = " you currently have";//您现有的金币是
    public final static String REDIVIVUS = "Revive will cost you one coin, you have 0 coins now.";//复活您需要一个金币，您现有的是0个金币
    public final static String STARTGAME = "Start the game will cost you one coin, you have 0 coins now.";//开始游戏您需要一个金币，您现有的是0个金币
    /**
     * It begins with "coins", so it reads as a sentence only when a coin count is placed before
     * it; ISOPEN and SUEROPEN work the same way.
     */
    public final static String CHOOSEMODE = "coins,Please choose a method to gain coins. ";//金币,请选择一种获得金币的方式
    public final static String REMAINMONEY = "our available gold is";//您现有的金币是
    /**
     * It ends with "you currently have" and no number, so a coin count is appended after it;
     * OPENTRANSMITTER works the same way.
     */
    public final static String OPENPLANE = "Requires 5 coins to activate this plane, you currently have";//需要五个金币，解锁此飞机，您现有的是
    public final static String OPENTRANSMITTER = "Requires 5 coins to activate this wingman, you currently have";//需要五个金币，解锁此僚机，您现有的是
    public final static String BUYSUCCESS = "购买成功";
    public final static String ISOPEN = "coins, do you want to activate it?";//金币，是否激活此为功能？
    public final static String SUEROPEN = "coins, which is not enough to activate this function, Please choose a method to gain coins.  ";//金币，不足以开通此功能，请选择一种获得金币的方式
}
