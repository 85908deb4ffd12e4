/*
 * Saves and loads settings and login details in a record store named "AOF": record 1 holds five
 * option bytes, record 2 the login name and record 3 the password. Each public method opens the
 * store, does one read or write, and closes it again. Any direct call to the other methods must
 * sit between openStore and closeStore, and those methods do nothing when the store is not open.
 * Record IDs follow the order of adds, so the writers add missing records in order first. Failures
 * to open, close or write show an alert.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class RecordStoreManager
{
    private Alert alert;
    private RecordStore store;
      
    private GameScreen game = null;
	  
    RecordStoreManager(GameScreen newGame)
    {
        game = newGame;
        alert = new Alert("Warning");
    }
    
    public final void saveAllSettings()
    {
        openStore();
        writeOptions();
        closeStore();   
    }

	public final void loadAllSettings()
	{
        openStore();
        readOptions();
        closeStore();   
    }
	
	public final void loadCredentials()
	{
	    openStore();
	    readCredentials();
	    closeStore();	    
	}

	public final void saveCredentials()
	{
        openStore();
        writeCredentials();
        closeStore();
	}

	final void openStore()
	{
		try
		{
			// The second argument creates the store if it does not exist yet.
			store = RecordStore.openRecordStore("AOF", true);
		}
		catch (RecordStoreException e)
		{
			alert.setString("Could not access options storage");
			wwMain.display.setCurrent(alert);
			// With store null, the read and write steps that follow are skipped without further
			// alerts.
			store = null;
		}
	}
    
	final void writeCredentials()
    {
        if (store != null)
        {
            byte[] data = null;
            String name = null;            
            name = new String(game.loginName);
            // Both strings are converted with the platform default encoding.
            data = name.getBytes();
            byte[] password = null;
            name = new String(game.loginPassword);
            password = name.getBytes();
            
            try
            {
                if (store.getNumRecords() == 0)
                {
                    // Record 1 must exist before the login records so that they get IDs 2 and 3,
                    // since record IDs are handed out in order starting at 1.
                    writeOptions();
                }
                if (store.getNumRecords() == 1)
                {
                    store.addRecord(data, 0, data.length);
                    store.addRecord(password, 0, password.length);
                    
                }
                else if (store.getNumRecords() == 2)
				{
                    // With two records, the name is overwritten in place and the password is added
                    // as record 3.
                    store.setRecord(2, data, 0, data.length);
                    store.addRecord(password, 0, password.length);                    
				}
                else
                {
                    store.setRecord(2, data, 0, data.length);
                    store.setRecord(3, password, 0, password.length);                    
                }
            }            
			catch (RecordStoreException e)
			{
				alert.setString("Could not save User/pass");
				wwMain.display.setCurrent(alert);
			}
	    }	
	}

	final void readCredentials()
	{
		byte[] data = null;
        if (store != null)
        {
            try
            {
                {
                if (store.getNumRecords() == 1)
                {
                    // When only options exist, the login currently in the game is written first so
                    // that records 2 and 3 can be read back.
                    writeCredentials();
                }
                // With no records, or only two, getRecord throws InvalidRecordIDException, a
                // RecordStoreException. The empty catch swallows it and the login stays as it was.
                data = store.getRecord(2);
                byte[] data2 = store.getRecord(3);
                // Only an 11-byte record replaces the login name or password; other lengths leave
                // the game's value unchanged.
                if (data.length == 11)
                {
                    game.loginName = new String(data).toCharArray();
                }
                if (data2.length == 11)
                {
                    game.loginPassword = new String(data2).toCharArray();
                }
                else
                {
                    System.out.println("Length is not correct");
                }
                }
            }
            catch (RecordStoreException e)
            {
            }
        }
    }
	  
    final void writeOptions()
    {
        if (store != null)
        {
            // Byte order is name display mode, sound mode, keyboard mode, effects, smooth
            // movement; readOptions reads the same positions.
            byte[] data = new byte[5];
            data[0] = GameScreen.nameDisplayMode;
            // The sound mode is cut to one byte, so only values from -128 to 127 survive a save
            // and load.
            data[1] = (byte)SoundManager.currentMode;
            data[2] = GameScreen.keyboardMode;
            data[3] = GameScreen.effectsEnabled;
            data[4] = GameScreen.smoothMovement;
            try
            {
                if (store.getNumRecords() == 0)
                {
                    store.addRecord(data, 0, data.length);
                }
                else
                {
                    // Record 1 is overwritten in place, which leaves any login records after it
                    // untouched.
                    store.setRecord(1, data, 0, data.length);
                }
            }
            catch (RecordStoreException e)
            {
                alert.setString("Could not save options");
                wwMain.display.setCurrent(alert);
            }
        }
    }
      
    final void readOptions()
    {
        if (store != null)
		{
			try
			 {
                if (store.getNumRecords() == 0)
                {
                    // An empty store first gets the current options, so record 1 exists to read.
                    writeOptions();
                }
                byte[] data = store.getRecord(1);
                // A record of any other length leaves every setting at its current value and keeps
                // the existing player.
                if (data.length != 5) 
                {
                    return;
                }
                GameScreen.nameDisplayMode = data[0];
                SoundManager.currentMode = data[1];
                GameScreen.keyboardMode = data[2];
                GameScreen.effectsEnabled = data[3];
                GameScreen.smoothMovement = data[4];

                // the player was made before the saved mode was read
                game.soundManager.player = game.soundManager.createPlayer();
            }
             catch (RecordStoreException e) {
            }
        }
    }
      
    final void closeStore()
    {
        if (store != null)
        {
            try
            {
                store.closeRecordStore();
                // Reset only after a successful close; on failure the field keeps the old store.
                store = null;
            }
            catch (RecordStoreException e)
            {
                alert.setString("Could not close options storage");
                wwMain.display.setCurrent(alert);
            }
        }
    }
}
