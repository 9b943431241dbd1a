/*
 * Runs the game's paid purchase flow. init loads the purchase table from a bundled binary
 * resource, builds the SMS bodies for the active channel, derives message counts and per-message
 * amounts, and restores saved purchase flags from a record store. into_Msg picks a purchase point
 * and opens the purchase screen. logic_Msg then drives the LTCharge object on each call; on
 * success it marks the point bought, applies its game effect through sendSuccessLogic and persists
 * state with saveMessageData. All state is static and shared, msgIdx ties these steps together,
 * and init must run before the purchase methods.
 */
package game;

import com.velnetra.Key;
import com.letang.framework.plugin.cz.LTCharge;
import com.qq.sms.QQSMS;
import com.util.Tools;

import game.script.Script;
import game.ui.GameUI;
import game.ui.UIdata;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class MessageQQ {

	/**
	 * Read last from the resource; equal to FLAG_QQ it selects the QQSMS paths for building and
	 * sending messages, and any other value takes the default branches.
	 */
	public static int CHANNEL_FLAG;
	public static final byte FLAG_QQ = 0;
	public static final byte FLAG_LT = 1;
	public static final byte FLAG_UPDATE = 2;
	public static final byte FLAG_NOMAL = 3;

	/**
	 * Index of the current purchase point, set by into_Msg; it indexes fee, strTexts, boolValid,
	 * isBuyLevel, doIndex and intCount, and picks the branch in sendSuccessLogic and
	 * sendMessageCancel.
	 */
	public static byte msgIdx = 0;
	// 下面就是所有计费点的标号	
	public static final byte TYPE_LEVEL = 0;//解锁关卡
	public static final byte TYPE_REBORN = 1; //复活
	public static final byte TYPE_ABSLOTE_MONEY = 2;//无限金钱
	public static final byte TYPE_DOUBLE_MONEY = 3;//双倍金钱
    public static final byte TYPE_CONVERT_HERO=4;//购买英雄

	public static boolean[] boolValid;//开关闭
	public static int[] fee;//计费阈值
	public static int[] doIndex;//计费索引
	public static int[] price;//单价
	/**
	 * Jagged table read from the resource, where each level is preceded by its int length.
	 */
	public static int[][][] intResult;
	public static String[] strServices;
	
	public static LTCharge ltChg;

	private static QQSMS mQQSms;
	private static String[] successInfo;

	private static final int cpid, COLOR1 = 0xffffffff;
	private static final int COLOR2 = 0xffffff00;

	private static boolean isDoFeeMode;//计费模式

	private final static byte SENDING = 1;
	private final static byte SEND_OK = 2;
	private final static byte SEND_FAIL = 3;
	private final static byte SEND_PRE = 0;
	private static final short SEND_MIN_TIME = 250;

	/**
	 * One row per fee entry: [0] is the number of messages and [1] is the amount per message, both
	 * filled by checkTextInfo.
	 */
	public static int[][] intCount;
	/**
	 * isDoFeeMode stays false until getSMSInfo asks QQSMS for the fee mode on the FLAG_QQ channel.
	 */
	static
	{
		cpid = 93;
		 	
		isDoFeeMode = false;
	}

	public static final byte TYPE_COUNT = 9;
	/**
	 * Set true for a purchase point once its charge succeeds; into_Msg requires entry 0 before it
	 * allows any other point.
	 */
	public static boolean[] isBuyLevel = new boolean[TYPE_COUNT];

	private static byte[] sendTimes = new byte[TYPE_COUNT];// 短信发送次数

	private static String STR_RMS = "ARP_FEE";
	private static int messageSendIndex = 0;

	//短信发送接受参数
	public static MessageConnection msg_conn = null;
	public static TextMessage msg = null;
	public static String msg_address = null;
	public static String msg_order = null;
	public static String URL_1 = null;
	public static String URL_2 = null;
	public static String URL_3 = null;
	/**
	 * State restored after a successful reborn purchase, in place of CGame.preState.
	 */
	public static byte savePreState = -1;
	public static String[] NUM, SMS, channel, strContents, Number,
			strTexts, strUpdate, strRecommand, PassWord;
	public static String channel_id;
	public static String cp_id;
	public static String game_id;
	private static String STR_MESSAGE_FILE = "/bin/l1.bin";

	private static byte send_state = -1;
	public static boolean bInSendMsg = false;
	private static int KEY_OK = 6;
	private static int KEY_CANCEL = 7;
	public static int messageKeycode = 0;

	/**
	 * x, y, width and height of UI block (5,5), loaded in init and used by drawScrollBar.
	 */
	private static short[] textArea;

	/**
	 * mCount is the scroll position, which moveMsg keeps within 0..mOffset.
	 */
	private static short mOffset, mCount;

	/**
	 * Persists the first-game flag, the money type and the plane and transmitter purchase flags
	 * into record 1.
	 */
	public static void saveMessageData()
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STR_RMS, false);
		} catch (Exception e)
		{
		}
		// The store did not exist yet, so a one-byte placeholder is added to make record id 1
		// exist before setRecord runs.
		if (rs == null)
		{
			try
			{
				rs = RecordStore.openRecordStore(STR_RMS, true);
				byte[] first = new byte[1];
				first[0] = 0;
				rs.addRecord(first, 0, first.length);
			} catch (Exception e)
			{
			}
		}
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// This write order is the record format; readMessageData reads the same fields in the
			// same order, so change both together.
			dos.writeBoolean(CGame.isFirastGame);
			dos.writeInt(CGame.typeJoyMoeny);
           for(int i=0;i<3;i++)  dos.writeBoolean(GameUI.hasBuyPlane[i]);
           for(int i=0;i<6;i++)  dos.writeBoolean(GameUI.hasBuyTransmitter[i]);
			dos.close();
			byte[] sav = baos.toByteArray();
			rs.setRecord(1, sav, 0, sav.length);
			rs.closeRecordStore();
			baos.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing if the store is missing; a read failure is swallowed, and any fields already
	 * assigned by then keep their new values.
	 */
	public static void readMessageData()//取得文件的数据
	{
		RecordStore rs = null;
		try
		{
			rs = RecordStore.openRecordStore(STR_RMS, false);
		} catch (Exception e)
		{
		}
		if (rs != null)
		{
			try
			{
				byte[] load = rs.getRecord(1);
				DataInputStream dos = new DataInputStream(
						new ByteArrayInputStream(load));
				CGame.isFirastGame = dos.readBoolean();
				CGame.typeJoyMoeny = dos.readInt();
                for(int i=0;i<3;i++)  GameUI.hasBuyPlane[i]= dos.readBoolean();
                for(int i=0;i<6;i++)  GameUI.hasBuyTransmitter[i]= dos.readBoolean();
					dos.close();
				rs.closeRecordStore();
			} catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Order matters: readMessageInfo fills the arrays and CHANNEL_FLAG, getSMSInfo sets
	 * isDoFeeMode, and checkTextInfo then depends on both.
	 */
	public static void init(MIDlet mid)
	{
		readMessageInfo();//获得短信基本信息
		getSMSInfo(mid);//得到二次确认的短信
		readMessageData();
		checkTextInfo();//获得计费信息
		ltChg = LTCharge.getInstance();
		textArea = UIdata.getBlock(5, 5);
	}

	/**
	 * In the FLAG_QQ channel outside DoFee mode, each content becomes channel[0] plus the QQSMS
	 * channel, term and account fields, separated by spaces, then the original text. In DoFee mode
	 * the contents are left alone because sendSMSMessage takes its body from getDoFeeCode. Other
	 * channels only prefix channel[0].
	 */
	private static void getSMSInfo(MIDlet mid)//拼接要发送的短信内容
	{
		switch (CHANNEL_FLAG)
		{
			case FLAG_QQ:
				{
					mQQSms = new QQSMS(mid);
					// 获得计费模式
					isDoFeeMode = mQQSms.getFeeMode() == 1;
					if (!isDoFeeMode)
					{
						for (int i = 0; i < strContents.length; i++)
						{
							strContents[i] = channel[FLAG_QQ]
									+ mQQSms.getChannelFirst() + " "//要发送的短信。
									+ mQQSms.getChannelSecond() + " "
									+ mQQSms.getInterChannel() + " "
									+ mQQSms.getTerm() + " " + mQQSms.getQQ()
									+ " " + strContents[i];
							System.out.println("strContents[" + i + "] "
									+ strContents[i]);
						}
					}

				}
				break;
			default:
				for (int i = 0; i < strContents.length; i++)
				{
					strContents[i] = channel[0] + strContents[i];
					System.out.println("strContents[" + i + "] "
							+ strContents[i]);
				}
				break;
		}
	}

	/**
	 * Fills the 'S', 'N' and 'P' placeholders in each text with the first digit of the total, the
	 * message count and the per-message amount, then appends strServices[0]. For example,
	 * price[0]=2 and fee=6 give 6/2=3 messages of 2, and fee=1 gives 1 message of 1. Integer
	 * division means fee=5 gives 2 messages of 2. When price[0] is 0 or less, nothing is filled
	 * and intCount stays zero. fee and intCount must be at least as long as strTexts.
	 */
	public static void checkTextInfo()//计费信息,计算价格，确定笔数
	{
		if (price[0] > 0)
		{
			for (int i = 0; i < strTexts.length; i++)
			{
				// Only the leading character is used, so a total of 10 shows as '1'.
				char tempc = (fee[i] + "").charAt(0);
				// 对应金额
				strTexts[i] = strTexts[i].replace('S', tempc);
				// 对应条数
				int snum = isDoFeeMode
						? 1
						: fee[i] < price[0] ? 1 : fee[i] / price[0];//实际条数
				tempc = (snum + "").charAt(0);

				intCount[i][0] = isDoFeeMode ? 1 : snum;
				intCount[i][1] = isDoFeeMode ? fee[i] : fee[i] < price[0]
						? fee[i]
						: price[0];

				strTexts[i] = strTexts[i].replace('N', tempc);
				///--------------------------------
				// 每条金额
				tempc = (intCount[i][1] + "").charAt(0);

				strTexts[i] = strTexts[i].replace('P', tempc);

				// 获得计费点
				strTexts[i] += strServices[0];

				System.out.println("checkTextInfo:texts[" + i + "]="
						+ strTexts[i]);
			}
		}
	}

	/**
	 * Reads /bin/l1.bin in a fixed order: three UTF ids, then a series of arrays, each an int
	 * count followed by its elements, and finally CHANNEL_FLAG. Any exception stops the reading,
	 * and the later fields stay unset.
	 */
	private static void readMessageInfo()
	{
		DataInputStream dis = new DataInputStream(Tools
				.getResourceAsStream(STR_MESSAGE_FILE));//发送短信的号码信息
		try
		{
			cp_id = dis.readUTF();//0
			System.out.println("CP_ID=" + cp_id);

			game_id = dis.readUTF();//1
			System.out.println("GAME_ID=" + game_id);

			channel_id = dis.readUTF();//2
			System.out.println("CHANNEL_ID=" + channel_id);

			int len = dis.readInt();
			System.out.println("number len =" + len);

			Number = new String[len];
			for (int i = 0; i < len; i++)
			{
				Number[i] = dis.readUTF();
				System.out.println("number=" + Number[i]);
			}

			len = dis.readInt();
			System.out.println("password len =" + len);

			PassWord = new String[len];
			NUM = new String[len];

			for (int i = 0; i < len; i++)
			{
				PassWord[i] = dis.readUTF();

				// Each password pairs with the Number at the same index, so the password count
				// must not exceed the number count.
				NUM[i] = strDecrypt(Number[i], PassWord[i]);
			}

			len = dis.readInt();
			System.out.println("chanel len =" + len);
			channel = new String[len];
			for (int i = 0; i < len; i++)
			{
				channel[i] = dis.readUTF();
				System.out.println("chanel=" + channel[i]);
			}

			len = dis.readInt();
			strContents = new String[len];
			System.out.println("contents len =" + len);
			for (int i = 0; i < len; i++)
			{
				strContents[i] = dis.readUTF();
				System.out.println("contents[" + i + "]=" + strContents[i]);
			}

			//--------------------------------------
			len = dis.readInt();
			price = new int[len];
			System.out.println("price len =" + len);
			for (int i = 0; i < len; i++)
			{
				price[i] = dis.readInt();
				System.out.println("price[" + i + "] = " + price[i] + " ");
			}
			len = dis.readInt();
			fee = new int[len];
			intCount = new int[len][2];
			System.out.println("fee len =" + len);
			for (int i = 0; i < len; i++)
			{
				fee[i] = dis.readInt();
				System.out.println("fee[" + i + "] = " + fee[i] + " ");
			}
			len = dis.readInt();
			doIndex = new int[len];
			System.out.println("doIndex len =" + len);
			for (int i = 0; i < len; i++)
			{
				doIndex[i] = dis.readInt();
				System.out.println("doIndex[" + i + "] = " + doIndex[i] + " ");
			}
			//--------------------------------------
 
			len = dis.readInt();
			boolValid = new boolean[len];
			System.out.println("boolValid len = " + len);
			for (int i = 0; i < len; i++)
			{
				boolValid[i] = dis.readBoolean();
				System.out.println("VALID[" + i + "]=" + boolValid[i]);
			}

			len = dis.readInt();
			intResult = new int[len][][];
			System.out.println("RESULT len =" + len);
			for (int i = 0; i < len; i++)
			{
				int subCount = dis.readInt();
				intResult[i] = new int[subCount][];
				for (int j = 0; j < intResult[i].length; j++)
				{
					intResult[i][j] = new int[dis.readInt()];
					for (int k = 0; k < intResult[i][j].length; k++)
					{
						intResult[i][j][k] = dis.readInt();
						System.out.print("RESULT[" + i + "][" + j + "][" + k
								+ "] =" + intResult[i][j][k]);
					}
				}
				System.out.println();
			}
			len = dis.readInt();
			strServices = new String[len];
			System.out.println("strServices len =" + len);
			for (int i = 0; i < len; i++)
			{
				strServices[i] = dis.readUTF();
				System.out.println("strServices[" + i + "]=" + strServices[i]);
			}
			//--------------------------------------

			len = dis.readInt();
			strUpdate = new String[len];
			System.out.println("strUpdate len =" + len);
			for (int i = 0; i < len; i++)
			{
				strUpdate[i] = dis.readUTF();
				System.out.println("strUpdate[" + i + "]=" + strUpdate[i]);
			}

			len = dis.readInt();
			strTexts = new String[len];
			System.out.println("texts len =" + len);
			for (int i = 0; i < len; i++)
			{
				strTexts[i] = dis.readUTF();
				System.out.println("strTexts[" + i + "]=" + strTexts[i]);
			}

			len = dis.readInt();
			successInfo = new String[len];
			System.out.println("successInfo len =" + len);
			for (int i = 0; i < len; i++)
			{
				successInfo[i] = dis.readUTF();
				System.out.println("successInfo[" + i + "]=" + successInfo[i]);
			}

			len = dis.readInt();
			strRecommand = new String[len];
			System.out.println("strRecommand len =" + len);
			for (int i = 0; i < len; i++)
			{
				strRecommand[i] = dis.readUTF();
				System.out.println("strRecommand[" + i + "]=" + strRecommand[i]);
				// Entries starting with '#' become null; an empty entry would throw from charAt.
				if (strRecommand[i].charAt(0) == '#')
				{
					strRecommand[i] = null;
				}
			}
			// Indices 1, 3 and 5 are read, so the list needs at least six entries.
			URL_1 = strRecommand[1];
			URL_2 = strRecommand[3];
			URL_3 = strRecommand[5];

			CHANNEL_FLAG = dis.readInt();
			System.out.println("CHANNEL_FLAG=======" + CHANNEL_FLAG);

			dis.close();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Each text byte is XORed with every password byte in turn, which is the same as one XOR with
	 * the XOR of all password bytes. Running it twice with the same password therefore restores
	 * the input. Bytes use the platform default charset in both directions.
	 */
	private static final String strDecrypt(String _text, String _password)//加密解密方法
	{
		byte[] textBytes = _text.getBytes();
		byte[] passwordBytes = _password.getBytes();
		for (int i = 0; i < textBytes.length; i++)
		{
			for (int j = 0; j < passwordBytes.length; j++)
			{
				textBytes[i] = (byte) (passwordBytes[j] ^ textBytes[i]);
			}
		}
		return new String(textBytes);
	}

	/**
	 * Returns _number once the send completes and "false" on any exception. On FLAG_QQ, DoFee mode
	 * takes both the body and the address suffix from getDoFeeCode(doIndex[msgIdx], cpid);
	 * otherwise requestSMS gets the per-message amount and the body becomes SMS[0], a space, then
	 * _message. Other channels send _message to _number unchanged.
	 */
	public static String sendSMSMessage(String _number, String _message)
	{
		String s = "false";
		try
		{
			Thread.sleep(100);
			switch (CHANNEL_FLAG)
			{
				case MessageQQ.FLAG_QQ:
					{
						if (isDoFeeMode)
						{
							SMS = mQQSms.getDoFeeCode(
									MessageQQ.doIndex[MessageQQ.msgIdx],
									MessageQQ.cpid);
							msg_address = _number + SMS[1];
							msg_order = SMS[0];
						} else
						{
							SMS = mQQSms.requestSMS(MessageQQ.intCount[MessageQQ.msgIdx][1]);
							msg_address = _number + SMS[1];
							msg_order = SMS[0] + " " + _message;
						}
					}
					break;
				default:
					msg_address = _number;
					msg_order = _message;
					break;
			}
			msg_conn = (MessageConnection) Connector.open(msg_address);
			msg = (TextMessage) msg_conn.newMessage(MessageConnection.TEXT_MESSAGE);
			msg.setPayloadText(msg_order);
			msg_conn.send(msg);
			msg_conn.close();
			s = _number;
		} catch (Exception ex)
		{
		}
		return s;
	}

	/**
	 * Does nothing for a null or empty url; the terminal info is appended only when bAddPhoneInfo
	 * is set on the FLAG_QQ channel.
	 */
	public static void platformRequest(String url, boolean bAddPhoneInfo)
	{
		if (url != null && !"".equals(url))
		{
			// The game loop is flagged to stop before control passes to the platform.
			CGame.isRunning = false;
			try
			{
				Thread.sleep(100);
				String str;
				// QQ渠道时附加终端信息
				if (!bAddPhoneInfo)
				{
					str = url;
				} else if (CHANNEL_FLAG == FLAG_QQ)
				{
					str = url + mQQSms.getTerm();
				} else
				{
					str = url;
				}
				CGame.midlet.platformRequest(str);
				Thread.sleep(100);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
			// Clears key presses made while the platform request was in progress.
			Key.initKey();
		}
	}

	/**
	 * Applies the effect of the purchase at msgIdx and returns to the earlier state; indices above
	 * 4 change nothing apart from the connection check and the key reset.
	 */
	public static void sendSuccessLogic()//发送消息成功的逻辑
	{
		GameInfo.checkConn(msg_conn);
		switch (msgIdx)//current message index
		{
			case 0:
				Script.systemVariates[6] = 1; // 1为开放关卡选项
				CGame.setState(CGame.preState);
				break;
			case 1:
				CGame.curHero.reborn(true);// 复活
				CGame.setState(savePreState);
				break;
			case 2:
				CGame.curHero.bHadAbslotMoney = true; // 无限金钱
				CGame.setState(CGame.preState);
				break;
			case 3:
				CGame.setState(CGame.preState);
				break;
            case 4:
            	MessageQQ.getHeroMsgResult();
            	CGame.setState(CGame.preState);
                break;
			default:
				break;
		}
		Key.initKey();
	}
    private static final void getHeroMsgResult()
    {
    }

	/**
	 * TYPE_LEVEL calls setState again, with state 1, after the return to preState.
	 */
	public static void sendMessageCancel()//取消消息，影响消息的逻辑
	{
		CGame.setState(CGame.preState);
		switch (msgIdx)
		{
			case TYPE_LEVEL:
				CGame.setState((byte) 1);
				break;
            case TYPE_CONVERT_HERO:
            	break;
			default:
				break;
		}
		Key.initKey();
	}

	/**
	 * When boolValid is off for this point, only the price and the index are set. A point other
	 * than 0 shows tip (1,5) until point 0 is bought. A forever purchase shows tip (1,6) if
	 * already bought, else opens state 15; a one-off purchase resets its send counter and opens
	 * state 15.
	 */
	public static void into_Msg(byte type, boolean isBuyForever)
	{//消息的开始
		msgIdx = type;
		send_state = SEND_PRE;

		mCount = 0;
		// type must be a valid index into both fee and strTexts.
		ltChg.setPrice(fee[type], strTexts[msgIdx]);
		if (MessageQQ.boolValid[msgIdx])
		{
			if (type != 0 && !isBuyLevel[0])
			{
				CGame.initTips((byte) 1, (byte) 5);
			} else
			{
				if (isBuyForever)
				{
					if (isBuyLevel[type] == false)
					{
						CGame.setState((byte) 15);
					} else
					{
						CGame.initTips((byte) 1, (byte) 6);
					}
				} else
				{
					MessageQQ.sendTimes[msgIdx] = 0;
					CGame.setState((byte) 15);
				}
				Key.initKey();
			}
		}
	}

	/**
	 * A success is applied here whenever the charge is started and reports success. Key 4096 (OK)
	 * starts an idle charge; once a started charge stops running, its result is handled and the
	 * started flag is cleared so OK can start another. Key 8192 cancels.
	 */
	public static void logic_Msg()
	{
		if (ltChg.chargeSuccess() && ltChg.isStarted())
		{
			isBuyLevel[msgIdx] = true;
			sendSuccessLogic();
			saveMessageData();
		}
		if (Key.isKeyPressed(4096))
		{
			if (!ltChg.isStarted())
			{
				ltChg.startCharge();
			}
			if (!ltChg.isRunning() && ltChg.isStarted())
			{
				if (ltChg.chargeSuccess())
				{
					isBuyLevel[msgIdx] = true;
					sendSuccessLogic();
					saveMessageData();
				}
				ltChg.setStarted(false);
			}
		}
		if (Key.isKeyPressed(8192))
		{
			Key.initKey();
			isBuyLevel[msgIdx] = false;
			sendMessageCancel();
		}
		// Keys are cleared on every call so that a press acts only once.
		Key.initKey();
		messageKeycode = 0;
	}

	public static void draw_Msg(Graphics g)
	{
		CGame.cls(g, 0);
		// Transform 5 is Sprite.TRANS_ROT90, so the image is drawn rotated a quarter turn at the
		// origin.
		g.drawRegion(CGame.jifei, 0, 0, CGame.jifei.getWidth(), CGame.jifei
				.getHeight(), 5, 0, 0, 0);
	}
	//---------------
	private static boolean moveMsg()
	{
		boolean b = false;
		if (Key.isKeyPressed(2))
		{
			mCount += 10;
			mCount = mCount > mOffset ? mOffset : mCount;
			b = true;
		} else if (Key.isKeyPressed(1))
		{
			mCount -= 10;
			mCount = mCount < 0 ? 0 : mCount;
			b = true;
		}
		return b;
	}

	private static void drawScrollBar(Graphics g)//绘制滚动条
	{
		// Skipped when mOffset is 0, which also avoids dividing by zero below.
		if (mOffset != 0)
		{
			g.setColor(0xffffffff);
			g.drawRect(textArea[0] + textArea[2], textArea[1], 3, textArea[3]);
			// The 12-pixel thumb sits at (height-12)*mCount/mOffset; for example, height 100,
			// mCount 25 and mOffset 50 put it 44 pixels down.
			g.fillRect(textArea[0] + textArea[2], textArea[1] + (textArea[3]
					- 12)
					* mCount / mOffset, 3, 12);
		}
	}

	private static void drawMsgBak(Graphics g)
	{
		UIdata.drawBlock(g, (short) 5, (short) 1);
	}

	private static void drawOK(Graphics g)
	{
		UIdata.drawBlock(g, (short) 5, (short) 2);
	}

	private static void drawCancel(Graphics g)
	{
		UIdata.drawBlock(g, (short) 5, (short) 3);
	}

	/**
	 * Turns a touch on UI block (5,2) into key 4096 and on block (5,3) into key 8192, the keys
	 * logic_Msg reads; the bounds are exclusive.
	 */
	public static void pointMessage(int x, int y)
	{
		short[] temp = UIdata.getBlock(5, 2);
		if (x > temp[0] && x < temp[0] + temp[2] && y > temp[1]
				&& y < temp[1] + temp[2])
		{
			Key.setKeyPressed(4096);
		} else
		{
			temp = UIdata.getBlock(5, 3);
			if (x > temp[0] && x < temp[0] + temp[2] && y > temp[1]
					&& y < temp[1] + temp[2])
			{
				Key.setKeyPressed(8192);
			}
		}
	}

	/**
	 * NUM[0] was produced by the same strDecrypt call, so this is true when the send completes and
	 * sendSMSMessage returns its number.
	 */
	public static boolean isMessagePass(int index)
	{
		String sendNum = MessageQQ.sendSMSMessage(NUM[0], strContents[index]);
		String sendNum2 = strDecrypt(Number[0], PassWord[0]);
		return sendNum.equals(sendNum2);
	}

}
