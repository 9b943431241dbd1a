package game;

final class CGame$1 extends Thread{	
	/**
	 * Calls CGame._access$100 until CGame._access$000 returns 100 or more. Any exception ends the
	 * loop.
	 */
	public void run() {
        try {
            while(CGame._access$000()<100) {
                CGame._access$100();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
