/*
 * Manages one form: it draws the form's blocks, plays their opening animations once, and moves
 * focus between blocks. paint draws the focused block with its selection animation and text and
 * all other blocks normally. Call init before paintNoCycle so the shared animation controllers
 * start from frame 0; bHadOpen becomes true once every block has finished. logicFocusBlock turns a
 * pressed control key into the target block from GameUI.m_ctrlBlockData, and setFocusBlock keeps
 * the list indices in step with the focus.
 */
package game.ui;

import com.velnetra.Key;

import javax.microedition.lcdui.Graphics;

/**
 * 每个窗体的管理者
 */
public class View {
	/**
	 * Key masks checked in this order; a key's position is the column read from
	 * GameUI.m_ctrlBlockData, so the first pressed key in the list wins.
	 */
	private static final int[] BLOCK_CONTRL_KEY = new int[]{1,2,4,8,20608,8192};
	//当前view对应窗体frameID
	public byte frameID;
	//当前焦点区域
	public byte focusID;
	//所连接子窗体
	public byte[] sub_viewID;
	//所开父窗体
	public byte super_viewID;
	//窗体显示深度
	public byte depth;
	/**
	 * 当前已开启完成，用于不循环播放，所有区域绘制完成，则此窗体开启完成
	 **/
	public boolean bHadOpen;
	public byte p_list_rel = 0; 	// 列表在块内指向的选项的相对索引 0..p_list_size
	public byte p_list_abs = 0;
	public byte p_list_size;		// 列表区域可:可以容纳的列表项数
	public byte list_start_block;	// 列表在view中第0项所占据的块index

	public View(short id, short[][] frame_data) {
		frameID = (byte) id;
		sub_viewID =GameUI.sub_view[id];
	}
	
	/**
	 * 画窗体
	 * @param g
	 */
	public void paint(Graphics g){
		for (short i = 0; i < UIdata.m_formData[frameID].length; i++) {
			//当前焦点
			if (i == focusID) {	
				UIdata.drawSLAni( g, frameID, focusID);
			}else{
				//画普通状态
				UIdata.drawBlock(g, frameID, i);
			}
			
		}
	}
	
	/**
	 * 开窗初始化
	 */
	public void init(){
		bHadOpen = false;
		for ( short i = 0; i < UIdata.m_formData[frameID].length; i++) {
			//初始化所有区域动画
			UIdata.initBlock(frameID,i);
		}
	}
	
	/**
	 * 画窗体
	 * @param g
	 */
	public void paintNoCycle(Graphics g){
		boolean rst = true;
		for (short i = 0; i < UIdata.m_formData[frameID].length; i++) {
			if (bHadOpen) {
				//当前焦点
				if (i == focusID) {	
					UIdata.drawSLAni( g, frameID, i);
				}else{
					//画普通状态
					UIdata.drawBlockNoCycle(g, frameID, i,true);
				}
			}else {
				// ANDed over every block, so the view counts as open only when all blocks report
				// done.
				rst &= UIdata.drawBlockNoCycle(g, frameID, i,false);
			}

		}
		bHadOpen = rst;
	}
	
	/**
	 * 返回当前选中区域指定方向对应的焦点区域
	 * @return 返回-1 表示没有任何控键状态，返回-101,表示判断按钮是否松开
	 */
	public byte logicFocusBlock(){
		//判断是否松开按钮
		if (!Key.isKeyPressed(0)){
			for(byte i =0 ; i < BLOCK_CONTRL_KEY.length; i++){
				if(Key.isKeyPressed(BLOCK_CONTRL_KEY[i])){
					return GameUI.m_ctrlBlockData[frameID][focusID][i];
				}
			}
			//没有任何控制键按下
			return -101 ;
		}else{
			//按钮松起
			if( Key.isKeyHold(16512)){
				return -101;
				
			}
			//有按钮没有松开
			return -1;
		}
	}
	
	/**
	 * 设置当前焦点
	 * @param b_id
	 */
	public void setFocusBlock(byte b_id){
		focusID = b_id;
		if(p_list_size > 0){
			// List indices follow the focus: with list_start_block 3 and focus 5, rel is 2; with
			// p_list_size 4 on page 1, abs is 6.
			p_list_rel = (byte) (focusID-list_start_block);
			p_list_abs = (byte) (p_list_rel + p_list_size*GameUI.page_Idx);
		}
	}
	/**
	 * 获取根据按键idx所链接的子窗体id
	 * @param idx
	 * @see BLOCK_CONTRL_KEY
	 * @return viewid
	 */
	public byte getBlockLinkSubView(byte idx){
		return sub_viewID[GameUI.m_ctrlBlockData[frameID][focusID][idx]];
	}
	public View getSuperView(){
		return GameUI.all_view[super_viewID];
	}
}
