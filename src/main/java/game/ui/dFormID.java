/*
 * Names form indices and block indices into UIdata.m_formData as constants, which are implicitly
 * public static final in an interface. Each Form_ value is a first index, and the B_ names after
 * it are second indices within that form, numbered from 1. sub_view holds one entry per form index
 * and is null where a form lists no other form.
 */
package game.ui;

/**
*	以下定义是UI 窗体ID 标识符
*/
/**
*	程序自己控制焦点动画播放\各控件的动画\帧信息
*/
public interface dFormID {
	/*系统菜单*/
	public final short Form_system			=0;
	/**
	 * Blocks of form 0, numbered 1 to 13, so that form's data needs at least 14 blocks for every
	 * name here to index a real block.
	 */
	public final short B_system_or1			=1;
	public final short B_system_or2			=2;
	public final short B_system_or3			=3;
	public final short B_system_or4			=4;
	public final short B_system_tb1			=5;
	public final short B_system_tb2			=6;
	public final short B_system_tb3			=7;
	public final short B_system_tb4			=8;
	public final short B_system_bt1			=9;
	public final short B_system_bt2			=10;
	public final short B_system_bt3			=11;
	public final short B_system_bt4			=12;
	public final short B_system_sb1			=13;
	/*选关界面*/
	public final short Form_sel_plane		=1;
	/**
	 * Blocks of form 1, numbered 1 to 10; or2 and or3 come last and take 9 and 10.
	 */
	public final short B_sel_plane_or1		=1;
	public final short B_sel_plane_tb1		=2;
	public final short B_sel_plane_tb2		=3;
	public final short B_sel_plane_bt1		=4;
	public final short B_sel_plane_bt2		=5;
	public final short B_sel_plane_bt3		=6;
	public final short B_sel_plane_bt4		=7;
	public final short B_sel_plane_bt5		=8;
	public final short B_sel_plane_or2		=9;
	public final short B_sel_plane_or3		=10;
	/*选武器界面*/
	public final short Form_sel_wm			=2;
	/**
	 * Blocks of form 2, numbered 1 to 7; declaration order differs from value order, with bt3 at 4
	 * while bt1 and bt2 take 2 and 3.
	 */
	public final short B_sel_wm_or1			=1;
	public final short B_sel_wm_bt3			=4;
	public final short B_sel_wm_bt1			=2;
	public final short B_sel_wm_bt2			=3;
	public final short B_sel_wm_bt4			=5;
	public final short B_sel_wm_bt5			=6;
	public final short B_sel_wm_bt6			=7;
	/*通关界面*/
	public final short Form_gameover		=3;
	/**
	 * Blocks of form 3, numbered 1 to 5.
	 */
	public final short B_gameover_or1		=1;
	public final short B_gameover_bt1		=2;
	public final short B_gameover_bt2		=3;
	public final short B_gameover_tb1		=4;
	public final short B_gameover_tb2		=5;
	/*分数显示区*/
	public final short Form_score			=4;
	/**
	 * Blocks of form 4, numbered 1 to 37: or1 to or4 take 1 to 4, and tb suffixes do not match
	 * positions, since tb3 is 37 while tb4 is 7 and each later suffix adds one.
	 */
	public final short B_score_or1			=1;
	public final short B_score_or2			=2;
	public final short B_score_or3			=3;
	public final short B_score_or4			=4;
	public final short B_score_tb1			=5;
	public final short B_score_tb2			=6;
	public final short B_score_tb4			=7;
	public final short B_score_tb5			=8;
	public final short B_score_tb6			=9;
	public final short B_score_tb7			=10;
	public final short B_score_tb8			=11;
	public final short B_score_tb9			=12;
	public final short B_score_tb10			=13;
	public final short B_score_tb11			=14;
	public final short B_score_tb12			=15;
	public final short B_score_tb13			=16;
	public final short B_score_tb14			=17;
	public final short B_score_tb15			=18;
	public final short B_score_tb16			=19;
	public final short B_score_tb17			=20;
	public final short B_score_tb18			=21;
	public final short B_score_tb19			=22;
	public final short B_score_tb20			=23;
	public final short B_score_tb21			=24;
	public final short B_score_tb22			=25;
	public final short B_score_tb23			=26;
	public final short B_score_tb24			=27;
	public final short B_score_tb25			=28;
	public final short B_score_tb26			=29;
	public final short B_score_tb27			=30;
	public final short B_score_tb28			=31;
	public final short B_score_tb29			=32;
	public final short B_score_tb30			=33;
	public final short B_score_tb31			=34;
	public final short B_score_tb32			=35;
	public final short B_score_tb33			=36;
	public final short B_score_tb3			=37;
	
	/*公告显示区*/
	public final short Form_msg				=5;
	/**
	 * Blocks of form 5, numbered 1 to 5; suffixes skip numbers, so or3 is block 2 and or4 is block
	 * 3.
	 */
	public final short B_msg_or1			=1;
	public final short B_msg_or3			=2;
	public final short B_msg_or4			=3;
	public final short B_msg_tb1			=4;
	public final short B_msg_tb2			=5;

	/*收费提醒*/
	public final short Form_fee				=6;
	/**
	 * Blocks of form 6, numbered 1 to 10, with tb1 to tb6 following the four or blocks.
	 */
	public final short B_fee_or1			=1;
	public final short B_fee_or2			=2;
	public final short B_fee_or3			=3;
	public final short B_fee_or4			=4;
	public final short B_fee_tb1			=5;
	public final short B_fee_tb2			=6;
	public final short B_fee_tb3			=7;
	public final short B_fee_tb4			=8;
	public final short B_fee_tb5			=9;
	public final short B_fee_tb6			=10;

	/*文本框*/
	public final short Form_FXT				=7;
	/**
	 * Blocks of form 7, numbered 1 to 8; each suffix equals the block number.
	 */
	public final short B_FXT_or1			=1;
	public final short B_FXT_or2			=2;
	public final short B_FXT_or3			=3;
	public final short B_FXT_or4			=4;
	public final short B_FXT_or5			=5;
	public final short B_FXT_or6			=6;
	public final short B_FXT_or7			=7;
	public final short B_FXT_or8			=8;
	
	/*通用UI*/
	public final short Form_normal_ui		=8;
	/**
	 * Blocks of form 8, numbered 1 to 15: one or block, six bt blocks, then eight tb blocks.
	 */
	public final short B_normal_ui_or1		=1;
	public final short B_normal_ui_bt1		=2;
	public final short B_normal_ui_bt2		=3;
	public final short B_normal_ui_bt3		=4;
	public final short B_normal_ui_bt4		=5;
	public final short B_normal_ui_bt5		=6;
	public final short B_normal_ui_bt6		=7;
	public final short B_normal_ui_tb1		=8;
	public final short B_normal_ui_tb2		=9;
	public final short B_normal_ui_tb3		=10;
	public final short B_normal_ui_tb4		=11;
	public final short B_normal_ui_tb5		=12;
	public final short B_normal_ui_tb6		=13;
	public final short B_normal_ui_tb7		=14;
	public final short B_normal_ui_tb8		=15;

	/*过关评价界面*/
	public final short Form_passlev			=9;
	/**
	 * Blocks of form 9, numbered 1 to 28; tb n is block n plus 8, so tb20 is 28.
	 */
	public final short B_passlev_or1		=1;
	public final short B_passlev_or2		=2;
	public final short B_passlev_or3		=3;
	public final short B_passlev_or4		=4;
	public final short B_passlev_or5		=5;
	public final short B_passlev_or6		=6;
	public final short B_passlev_or7		=7;
	public final short B_passlev_or8		=8;
	public final short B_passlev_tb1		=9;
	public final short B_passlev_tb2		=10;
	public final short B_passlev_tb3		=11;
	public final short B_passlev_tb4		=12;
	public final short B_passlev_tb5		=13;
	public final short B_passlev_tb6		=14;
	public final short B_passlev_tb7		=15;
	public final short B_passlev_tb8		=16;
	public final short B_passlev_tb9		=17;
	public final short B_passlev_tb10		=18;
	public final short B_passlev_tb11		=19;
	public final short B_passlev_tb12		=20;
	public final short B_passlev_tb13		=21;
	public final short B_passlev_tb14		=22;
	public final short B_passlev_tb15		=23;
	public final short B_passlev_tb16		=24;
	public final short B_passlev_tb17		=25;
	public final short B_passlev_tb18		=26;
	public final short B_passlev_tb19		=27;
	public final short B_passlev_tb20		=28;
	/*对话界面*/
	public final short Form_dialog		=10;
	/**
	 * Blocks of form 10, numbered 1 to 8; suffixes skip and interleave, so or5 is 7, between tb4
	 * at 6 and tb5 at 8.
	 */
	public final short B_dialog_or1		=1;
	public final short B_dialog_or3		=2;
	public final short B_dialog_tb1		=3;
	public final short B_dialog_tb2		=4;
	public final short B_dialog_tb3		=5;
	public final short B_dialog_tb4		=6;
	public final short B_dialog_or5		=7;
	public final short B_dialog_tb5		=8;
	
/**
 * Twelve entries covering indices 0 to 11; only index 1 is non-null and holds Form_sel_wm, value
 * 2, pairing form 1 with form 2. final fixes only the reference, so the inner arrays can still be
 * changed.
 */
public final byte[][] sub_view = {null,{Form_sel_wm},null,null,null,null,null,null,null,null,null,null};
}
