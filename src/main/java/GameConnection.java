/*
 * Runs a background thread that drives a numeric connection state machine. The thread opens two
 * socket connections, writing to one through a PacketQueue and reading from the other, sends a
 * login, and then reads length-prefixed, checksummed packets into a fixed ring of 1024-byte slots.
 * Other code pops slots with dequeue and passes them to dispatchPacket, whose handlers decode
 * big-endian fields and write the results into the shared GameScreen. Outbound messages are built
 * in one reused outBuffer and handed to the PacketQueue, which checkConnection flushes; a failed
 * flush or read sends the state machine toward closing.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.StreamConnection;

/**
 * The run loop never returns; it keeps switching on state and yielding, so the thread stays alive
 * across reconnects and only setState moves it between phases.
 */
final class GameConnection extends Thread {
    
    public GameScreen game = null;
	
    private StreamConnection controlConnection = null;
    private StreamConnection dataConnection = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	      
    /**
     * Created as the last step of openConnections and set back to null by closeConnections;
     * forwardPacket and checkConnection copy it into a local first so they test and use the same
     * reference.
     */
    private PacketQueue packetSender = null;

    // connection state
    private int state = 4;
	/**
	 * Scratch area for readPacket; a payload must be shorter than its 1024 bytes to be accepted.
	 */
	private byte buffer[] = null;
    
    /**
     * Every one of the 200 slots is allocated up front at 1024 bytes, about 200 KB, so receiving
     * never allocates.
     */
    private static final int MAX_QUEUE_SIZE = 200;
    

    /**
     * Every send method resets this stream, fills it with one message and forwards its internal
     * array and count.
     */
    private ExposedByteStream outBuffer = null;
    /**
     * Written as a single byte into the name packet built by sendName.
     */
    int characterSlot = 0;
    
    
    /**
     * openConnections turns these into socket URLs; the control port carries outgoing data and the
     * data port carries incoming packets.
     */
    String host = "", 
    controlPort = "8083", 
    dataPort = "8084", 
	message = "", clientName, checkUrl, listUrl;
  
public String userName, clientId, checkPassword;

    
    
	/**
	 * Holds the most recent string decoded by the server-message, name-update or speech handlers.
	 */
	String	lastText;
 

    /** Queue for inbound packets */
    private byte queue[][] = null;
    /**
     * queueHead is the next slot to pop, queueTail the next slot to fill, and queueCount how many
     * are filled; both indices wrap at MAX_QUEUE_SIZE.
     */
    private int queueHead = 0;
    private int queueTail = 0;
    private int queueCount = 0;

    /**
     * Type byte of the last packet whose checksum matched; it is only shown in the checksum error
     * text.
     */
    private int lastPacketType = -1;

    public boolean busy = false;
     
    /**
     * Preallocates the read buffer, the inbound ring and the outbound stream so no per-packet
     * arrays are needed for receiving.
     */
    GameConnection(GameScreen g) {
	
		game = g;
		buffer = new byte[1024];
		for(int i = 0; i < 1024; i++) buffer[i] = 0;
		queue = new byte[MAX_QUEUE_SIZE][1024];
        queueHead = 0;
        queueTail = 0;
        outBuffer = new ExposedByteStream(1024);
    }

    public final int getQueueCount() {
        return queueCount;
    }

    public final int getConnectionState() {
        return state;
    }
    
    /** Pop a packet from the head of the queue */
    public final synchronized byte[] dequeue() {
        byte[] slot = null;
        if (queueCount > 0) {
            slot = queue[queueHead++];
            // With 200 slots, popping slot 199 sets the head to 200, which wraps to 0.
            if (queueHead >= MAX_QUEUE_SIZE) queueHead = 0;
            queueCount -= 1;
        }
        return slot;
    }
    
    /** Return the next free slot and advance the tail, or null if the queue is full */
    private final byte[] nextFreeSlot() {
        byte[] slot = null;
        if (queueCount < MAX_QUEUE_SIZE) {
            slot = queue[queueTail++];
            if (queueTail >= MAX_QUEUE_SIZE) queueTail = 0;
        }
        return slot;
    }


    /** Push a packet onto the tail of the queue */
    private final synchronized void enqueue(byte[] packet, int length) {
        byte[] slotPtr = nextFreeSlot();
        if (null != slotPtr) {
            for (int i = 0; i < length; i++) {
                slotPtr[i] = packet[i];
            }
            queueCount += 1;
        }
    }


    /**
     * run handles 6 (verify and fetch server list, then 4), 1 (open, then 2 or 0), 2 (verify and
     * log in, then 3), 3 (read packets) and 5 (close, then 4). States 0 and 4 have no case, so the
     * loop just yields.
     */
    public final void setState(int s) {
		state = s;
    }
 
    public final void setCheckUrl(String s) {
		checkUrl = s;
    }
 
    public final void setListUrl(String s){
		listUrl = s;
    }

  
    public final void setClientName(String n){
		clientName = n;
    }

    public final void run() {
	
	while(true) {
	 
		int res = 0;
			
		switch(state) {

		  
		    // Verification is skipped when loginMode is "login". If verifyLogin throws, res stays
		    // 0, the server list is not fetched and the failure screen is shown. Both outcomes
		    // return to idle state 4.
		    case 6:
				res = 0;
				message = StringTable.getString((short)164);
				
				try {
					if(!game.loginMode.equals("login")){
						res = verifyLogin();
					} else {
						res = 1;
					}
					
					if(game.serverListPending ==1) {
						fetchUrl();
						game.serverListPending = 0;
					}
				} catch(IOException ie) {
				}
					
				if(res == 1) {
					
					game.screenState = 14;
					game.returnState = 4;
					
				} else {
					game.titleLine = StringTable.getString((short)163);
					game.screenState = 19;
					game.menuSelection = 1;
				}
				
				setState(4);
		
			    break;

    
		    // On failure, a title and four info lines from the string table are put up on screen
		    // 19 before any half-open resources are released.
		    case 1:
			
				System.out.println("state open");
		
				if(openConnections()) {
				    setState(2);	
			    } else {
					game.titleLine = StringTable.getString((short)76);
					game.infoLine1 = StringTable.getString((short)151);
					game.infoLine2 = StringTable.getString((short)152);
					game.infoLine3 = StringTable.getString((short)153);
					game.infoLine4 = StringTable.getString((short)154);
					game.screenState = 19;
					game.menuSelection = 1;
					closeConnections();
					setState(0);
				}
		    
				break;
				
		    case 2:
				
			   // res starts at 1 so a checkUrl of "none" counts as verified without a network
			   // check; an IOException from verifyLogin leaves it at 1 as well.
			   res = 1;
				try {
				    if(!checkUrl.equals("none"))
					res = verifyLogin();
				} catch(IOException ie) {
				}
				
				if(res != 1 ) {
					game.screenState = 19;
					game.menuSelection = 1; 
					closeConnections();
					setState(0);
					break;
				}

				// The login packet is only queued here; it leaves when the PacketQueue is flushed.
				sendLogin(StringTable.getString((short)7));
				res = 0;
				setState(3);
			    
				break;

		    
		    case 3:
			
				// Packets are only read while the game is in one of these modes; otherwise unread
				// data waits on the socket while the loop yields.
				if((game.playState == 0) || 
			   	game.screenState == 1 || 
			   	game.returnState == 1 ||
			   	game.screenState == 17) {
           
					// readPacket blocks on the stream. Its -1 comes from a checksum mismatch or an
					// exception; in the exception case handleDisconnect has already set 5, but
					// this line replaces it with 0, so either path ends idle in 0.
					if(-1 == readPacket()) {
						closeConnections();
						setState(0);
					}
				}
		   	
				break;

			// Reached after sendLogout or handleDisconnect; it releases everything and returns to
			// idle state 4.
			case 5:
				closeConnections();
				setState(4);
				break;
		}
		
		Thread.yield();
	}
    }
	
	/**
	 * Fetches the server list over HTTP and parses entries of the form
	 * name:host:controlPort:dataPort#. Any exception inside the try, including a non-OK response,
	 * is caught and printed; only closing the stream or connection can throw out of this method.
	 */
	private final void fetchUrl() throws IOException{
		HttpConnection hpc = null;
		InputStream in = null;
		OutputStream out = null;
		DataInputStream din = null;
		DataOutputStream dout = null;
	 
	 	try {
		   	hpc = (HttpConnection)Connector.open(listUrl);
		   	System.out.println(listUrl);
			int response = 0;
			if ((response = hpc.getResponseCode()) != HttpConnection.HTTP_OK) {
				System.out.println("not http ok");
				throw new IOException("HTTP response code: " + response);
			}

			in = hpc.openInputStream();
			// getLength gives -1 when no Content-Length is known, which selects the read-until-end
			// branch below.
			int len = (int)hpc.getLength();
			byte buf[] = null;
			String input = "";
        		
			if (len > 0) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				buf = new byte[1024];
				int ch = 0;	
				int readLength = 0;
				int off = 0;
			
				// Stops after exactly len bytes or at end of stream, whichever comes first.
				while(off < len && readLength != -1) {
					// Math.min keeps each read within the bytes still expected, for example 1024
					// and then 476 for a 1500-byte body.
					readLength = in.read(buf, 0, Math.min(buf.length, len - off));
					if (readLength > 0) {
						bytes.write(buf, 0, readLength);
						off+= readLength;
					}
				}	
				// The bytes are decoded with the platform default charset.
				input = new String(bytes.toByteArray());
			} else {
				int ch;
				input =	new String();
		      	
				while ((ch = in.read()) != -1) {
					// Each byte becomes one char with a value from 0 to 255, rebuilding the string
					// on every byte.
					input = input + (char) ch;
				}
			}
			
			int end = 0;
			input = input.trim();
			end = input.indexOf(':');

			// each entry reads name:host:controlPort:dataPort#
			while(!input.equals("") && end != -1) {
				if(end != -1){
					String name = input.substring(0,end);
					name = name.trim();
				
					input = input.substring(end+1);
					end = input.indexOf(':');
					String serverHost = input.substring(0,end);
					serverHost = serverHost.trim();
				
					input = input.substring(end+1);
					end = input.indexOf(':');
		   			String serverControlPort = input.substring(0,end);
					serverControlPort = serverControlPort.trim();
				
					input = input.substring(end+1);
					end = input.indexOf('#');
		 	  		String serverDataPort = input.substring(0,end);
					serverDataPort = serverDataPort.trim();

					// Entries past the fourth are still parsed but not stored.
					if(game.serverCount < 4) {
						game.serverNames[game.serverCount] = name;
						game.serverHosts[game.serverCount] = serverHost;
						game.serverPorts[game.serverCount][0] = serverControlPort;
						game.serverPorts[game.serverCount][1] = serverDataPort;
						game.serverCount++;
					}
	
					input = input.substring(end+1);
					end = input.indexOf(':');
				}
			}	
			
		} catch(Exception e){
		  System.out.println("exception hole");
		} finally {
			System.out.println("closing connections");
			
			if(in != null) in.close();
		 	
		 	if(hpc != null) hpc.close();
		}
	}
    
    /**
     * run treats a return of 1 as successful verification and any other value as failure.
     */
    public final int verifyLogin() throws IOException {
	
		return new PhoneNumberFetcher(game, this).fetchPhoneNumber();

    }

    /**
     * stage reaches 1, 3, 7 and 15 so that bits 1, 2, 4 and 8 each mark one completed step. The
     * catch undoes only the steps whose bits are set, in reverse order. For example, if opening
     * the output stream throws, stage is 3, so only the data and control connections are closed.
     */
    final boolean openConnections() {

		int stage = 0;
		boolean success = true;
		
		String stringUrlControl = "socket://" + host + ":" +controlPort;
		String stringUrlData = "socket://" + host + ":" +dataPort;

		try {
				controlConnection = (StreamConnection) Connector.open(stringUrlControl);
				stage = 1;
				
				dataConnection = (StreamConnection) Connector.open(stringUrlData);
				stage = 3;
				
				outputStream   = controlConnection.openOutputStream();	
				stage = 7;
				inputStream = dataConnection.openInputStream();	
				stage = 15;
				// Built last, so packetSender is only assigned once both connections and both
				// streams are open.
				packetSender = new PacketQueue(this, outputStream);
		}

	    	catch(Exception e) {
		
			if(0 != (stage & 8)) {
				try {
					inputStream.close();
				} catch (IOException ioe) { }
				inputStream = null;
			}
			
			if(0 != (stage & 4)) {
				try {
					outputStream.close();
			    } catch (IOException ioe) { }
			    outputStream = null;
			}

			if(0 != (stage & 2)) {
				try {
				    if (null != dataConnection) {
				        dataConnection.close();
					}
				} catch (IOException ioe) { }
				dataConnection = null;
			}
			
			if(0 != (stage & 1)) {
				try {
					controlConnection.close();
				} catch (IOException ioe) { }
				controlConnection = null;
			}
			
			success = false;
	    }
	    
	    return success;
    }
    
    /**
     * When not connected there is no sender, so outgoing packets are dropped instead of failing.
     */
    final void forwardPacket(byte packet[], int length) {
    	PacketQueue sender = packetSender;
    	if (null != sender) {
    		sender.enqueue(packet, length);
    	}
    }


    /**
     * The leading 10 equals the number of bytes written after it: the type byte, two ints and the
     * action byte. This packet identifies the sender by the local unit's entityId, while the other
     * senders use focusTarget.
     */
    final void sendActionById(final int itemId, final byte action) {
	outBuffer.reset();
	DataOutputStream dout = new DataOutputStream(outBuffer);

	try {
            dout.writeByte(10);
            dout.writeByte(17);
            dout.writeInt(game.units[GameScreen.localPlayerIndex].entityId);
            dout.writeInt(itemId);
            dout.writeByte(action);
	} catch(IOException ie) {
	}
	forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
    }
    
    /**
     * Writes an unsigned-short character count followed by one 2-byte UTF-16 unit per char, so
     * "Hi" becomes six bytes. Null is written as count 0, the same as an empty string.
     */
    final void writeString(String str, DataOutputStream dout) throws IOException {
	if (null != str) {
            int count = str.length();
	    dout.writeShort(count);
	    for(int i = 0; i < count; i++) {
			dout.writeChar(str.charAt(i));
	    }
        } else {
            //send NULL String
            dout.writeShort(0);
        }
    }

    /**
     * Reverses writeString and trims the result; a count of 0 returns null, so empty and null
     * strings both read back as null.
     */
    public final String readString(DataInputStream din) throws IOException {
	int count = din.readUnsignedShort();
	String result = null;
        if (0 != count) {
            char[] chars = new char[count];
            if (null != chars) {
                for(int i = 0; i < count; i++) {
					chars[i] = din.readChar();
	    		}
                result = new String(chars).trim();
            }
        }
        return result;
    }

    /**
     * The argument n is not used. The first byte is computed from three string lengths; for
     * example, a name of 4, a password of 6 and a client name of 5 give (4+6+5+3)*2 = 36. The type
     * byte 4, the strings, the screen size and two more strings follow.
     */
    final void sendLogin(String n) {
       outBuffer.reset();
       DataOutputStream dout = new DataOutputStream(outBuffer);
       
        try {
            String mainString = new String(game.loginName).trim();
            String passString = new String(game.loginPassword).trim();
            
    		int nameLength = mainString.length() + passString.length() + clientName.length() + 3;
            nameLength *= 2;
            dout.writeByte(nameLength);

            dout.writeByte(4);
            
            writeString(clientName, dout);
            
	    	writeString(mainString, dout);
	    	writeString(passString, dout);
		
			dout.writeShort(GameScreen.screenWidth);
			dout.writeShort(GameScreen.screenHeight);
		    writeString(userName, dout);
		    writeString(clientId, dout);
		    System.out.println("Heya Cleint id =" + clientId);

	} catch(IOException ie) {
	}
	forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
    }

    /**
     * After queuing the logout, state 5 makes run close the connections on its next pass.
     */
    final void sendLogout() {
    		outBuffer.reset();
    		DataOutputStream dout = new DataOutputStream(outBuffer);

    		//Packet contains the logout packet
	    try {
                dout.writeByte(5);
				dout.writeByte(7);

	    		dout.writeInt(game.focusTarget);
	    } catch(IOException ie) {}
	    forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
	    setState(5);
    }

	/**
	 * The packet holds the focus target, value as a short, type as a byte, gold as an int and a
	 * trailing zero byte; panelId is not written.
	 */
	final void sendAction(final int panelId, final int gold, final int type, final int value) {
		outBuffer.reset();
		DataOutputStream dout = new DataOutputStream(outBuffer);
	
	    try {
			dout.writeByte(12);
			dout.writeByte(23);
			dout.writeInt(game.focusTarget);
			dout.writeShort(value);
			dout.writeByte(type);
			dout.writeInt(gold);
			dout.writeByte(0);
	    } catch (IOException ie) {}
	    
		forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
	}


	/**
	 * Between the item id and the action, type and amount fields sit a zero byte, two zero shorts
	 * and an empty string (count 0).
	 */
	final void sendTradeOffer(final int itemId, final int type, final int action, final int amount) {
		outBuffer.reset();
		DataOutputStream dout = new DataOutputStream(outBuffer);
	
	    try {
			dout.writeByte(14);
			dout.writeByte(24);
			dout.writeInt(game.focusTarget);
			dout.writeInt(itemId);
			dout.writeByte(0);
			dout.writeShort(0);
			dout.writeShort(0);
			writeString(null, dout);
			dout.writeShort(action);
			dout.writeShort(type);
			dout.writeInt(amount);
	    } catch (IOException ie) {}
	    
		forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
	}


	/**
	 * The leading 7 equals the byte count that follows: type 20, the 4-byte focus target, action
	 * and value.
	 */
	final void sendCommand(final byte action, final byte value) {
		outBuffer.reset();
		DataOutputStream dout = new DataOutputStream(outBuffer);
	
		try {
			dout.writeByte(7);
			dout.writeByte(20);
			dout.writeInt(game.focusTarget);
			dout.writeByte(action);
			dout.writeByte(value);
		} catch (IOException ie) {}
		
		forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
	}

    	/**
    	 * Sends only in the same modes in which run reads packets (without screen 17). It is
    	 * skipped while the local unit is in state 2 or has no positive entityId yet.
    	 */
    	final void sendPosition() {
    		if((game.playState == 0) || 
			   	game.screenState == 1 || 
			   	game.returnState == 1) {
			   	
	    		Creature u = game.units[GameScreen.localPlayerIndex];
    		
				if(u.state == 2 || u.entityId <=0) return;
		
				outBuffer.reset();
	    		DataOutputStream dout = new DataOutputStream(outBuffer);
			
		    	try {
	                dout.writeByte(16);
					dout.writeByte(8);
		    		
		    		dout.writeInt(game.focusTarget);
				dout.writeShort(u.pixelX);
				dout.writeShort(u.pixelY);
				dout.writeShort(u.pixelZ);
		    		dout.writeByte(u.facing);
		    		dout.writeByte(u.state);
	    		} catch(IOException ie){}
	    	
	    		forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
	    	}
	}

	/**
	 * size counts the bytes after it, for example "Bob" gives 7 + 3*2 + 2 = 15: type, target int,
	 * slot, zero byte, and the 2-byte count plus 6 bytes of chars.
	 */
	final void sendName() {
		outBuffer.reset();
		DataOutputStream dout = new DataOutputStream(outBuffer);
			
	    	try {
	    		String tempName = null;
	    		int size = 0;
	    	
	    		tempName = new String(game.nameChars).trim();
	    	
			size = 7 + tempName.length() * 2;
				size += 2;
			dout.writeByte(size);
	    
			dout.writeByte(16);
			dout.writeInt(game.focusTarget);
			
			dout.writeByte(characterSlot);
			dout.writeByte(0);
			
			writeString(tempName, dout);
			
		} catch(IOException ie){}
	    
		forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
	}

	final void sendChat() {
		outBuffer.reset();
		DataOutputStream dout = new DataOutputStream(outBuffer);
			
	    	   try {
	    		String text = new String(game.chatChars).trim();
	    	
	    		// size counts the bytes after it: type, target int and the 0xff byte make 6, and
	    		// the string adds 2 + 2 per char, so "hi" gives 6 + 3*2 = 12.
	    		int size = 6 + (text.length() + 1) * 2;
	    	
			dout.writeByte(size);
	    
			dout.writeByte(10);
			dout.writeInt(game.focusTarget);
			
			dout.writeByte(0xff);	
			
			writeString(text, dout);
		} catch(IOException ie){}
	    
		forwardPacket(outBuffer.getBuffer(), outBuffer.getCount());
	}

    /**
     * A pendingCount of 1 selects a different title string and is cleared; either way the state
     * becomes 5 so run closes the connections, and screen 19 is entered.
     */
    private final void handleDisconnect() {
      	if (game.pendingCount == 1) {
          game.pendingCount = 0;
          game.titleLine = StringTable.getString((short)90);
          setState(5);
        } else {
      	  game.titleLine = StringTable.getString((short)102);
      	  setState(5);
	    }
        game.screenState = 19;
        game.enterScreen(19);
    }

    /**
     * Reads one frame: an unsigned-short size, that many payload bytes, an int checksum and an int
     * sequence. It returns 1 when the frame is queued, -1 on a checksum mismatch or exception, and
     * 0 when the size is outside 1 to 1023.
     */
    final int readPacket() {
		int type = 0;
		// Clears any previous error title and records when the network was last read.
		game.titleLine = null;
		game.lastNetworkTime = System.currentTimeMillis();
        
        try {
	    	int i = 0;	
	    	int c = 0;
			int checksum = 0;
	    
	    	DataInputStream din = new DataInputStream(inputStream);
	    	int packetSize = din.readUnsignedShort();
	    
	    	if(packetSize > 0 && packetSize < 1024) {
				for(i = 0; i<packetSize; i++) {
					buffer[i] = (byte)din.read();
					// The sum uses signed bytes, and Java's % keeps the sign, so bytes adding up
					// to -300 give -44, which must equal the int sent.
					checksum +=buffer[i];
				}
		    
		    	checksum = checksum  % 256;
				int checksum2 = din.readInt();
			
				if(checksum == checksum2) {
					lastPacketType = buffer[0];
                
	                // The packet is queued before the sequence int is read, and the sequence is
	                // then passed to the sender.
	                enqueue(buffer, packetSize);

	                int sequence = din.readInt();
	                if (null != packetSender) packetSender.setSequence(sequence);

			    	return 1;
				}
			    else {
					game.titleLine = "packet :" +buffer[0] + ":prev :" + lastPacketType;
					game.screenState = 19;
					game.playState = 1;
					game.menuSelection = 1;
					closeConnections();
				
					System.out.println("packet :" +buffer[0] + ":prev :" + lastPacketType);
					System.out.println("checksum :" +checksum + ":checksum2 :" + checksum2);
					setState(0);
					return -1;	
			    }
			}
	    } catch(Exception e) {
			handleDisconnect();
			return -1;
	    }
	    return type;
    }
    
    /**
     * The first byte chooses the handler; each handler skips that byte and decodes the rest.
     * handleBatch calls back into this method for each nested packet.
     */
    public final void dispatchPacket(byte buffer[]) {
    
	int type = buffer[0];
	switch(type) {
	    case 3:
			handleRemove(buffer);
			break;
			
	    case 5:
			handleLogin(buffer);
		   	break;
	        		
	    case 6:
			handleServerMessage(buffer);
		   	break;
		     	
	    case 8:
			handleEntitySpawn(buffer);
			break;
		      
	    case 9:
			handleStats(buffer);
		   	break;
           
	    case 10:
			handleSpeech(buffer);
	   		break;
          
	    case 20:
	    		handleLevelUp(buffer);
	    		break;
	        
	    case 22:
			handleItemUpdate(buffer);
        	    break;
	    
	    case 18:
			handleInventoryChange(buffer);
		   	break;
       	    
	    case 19:
			handleEntityNameUpdate(buffer);
		   	break;
		   	
	    case 21:
			handleWeather(buffer);
		   	break;
	    case 23:
			handleTrade(buffer);
		   	break;  
	    case 24:
			handleShopUpdate(buffer);
		   	break;  
	    case 25:
			handleImageData(buffer);
		   	break;       	  	  
		case 26:
				handleSplash(buffer);				
			break;
	    // The cast makes this case match a first byte of 0x7f read as a signed byte.
	    case (byte)127:
			handleBatch(buffer);
		   	break;
        
	default:
			game.addMessage("Unknown packet "+type);
			break;	    
		}
    }

    /**
     * Reads six shorts in order, a kind, a position, a level, a lifetime and an animation, and
     * passes them to spawnSplash.
     */
    final void handleSplash(byte buffer[]) {
	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
	try {
		din.read();

		short k = din.readShort();
        		 
		short cx = din.readShort();
		short cy = din.readShort();
		short level = din.readShort();
		short ttl 	= din.readShort();
		short animation 	= din.readShort();

		game.spawnSplash(k, cx, cy, level, ttl, animation);
	} catch(IOException ex) {}
	}
    
    /**
     * focusTarget becomes this client's entity id, which the send methods write into most outgoing
     * packets. Three character records follow, each a name, eight unsigned shorts, an int money
     * value and one skipped short. The screen changes even if decoding failed.
     */
    final void handleLogin(byte buffer[]) {
    
	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
        System.out.println("---=== Process login recieved ===---");
	try {
		System.out.println("Available = " + din.available());
	    	din.read();
	    
	    	game.focusTarget = din.readInt();

	    	int length     = 0;
            int len        = 0;
		    for (int j = 0; j < 3; j ++) {
            	game.playerNames[j] = readString(din);
			   	game.playerStats[j].maxLife        = din.readUnsignedShort();
			   	game.playerStats[j].life         = din.readUnsignedShort();
			   	game.playerStats[j].maxMana      = din.readUnsignedShort();
			    	game.playerStats[j].mana         = din.readUnsignedShort();
			    	game.playerStats[j].maxSpeed        = din.readUnsignedShort();
			    	game.playerStats[j].acceleration        = din.readUnsignedShort();
			    	game.playerStats[j].bonus        = din.readUnsignedShort();
			    	game.playerStats[j].zone         = din.readUnsignedShort();

			    	game.playerStats[j].money        = din.readInt();
					din.readUnsignedShort();
			    
					game.characterPanels[j].setPool(game.playerStats[j].money);

		    	System.out.println("====== read char data ======");
	    	}

		} catch(IOException ie) {
		ie.printStackTrace();
			System.out.println("Err exception on packet read");	
	    	}
	    	
		game.screenState = 6;
		game.returnState = 16;
	    	System.out.println("login, we are server entity :" +game.focusTarget);
	}
	
    
    /**
     * Shows the server text on the message screen, then logs out, which moves the state to 5 so
     * the connection closes.
     */
    final void handleServerMessage(byte buffer[]) {
    	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
	try {
		din.read();
		lastText = readString(din);
		game.titleLine = lastText;
		game.screenState = 19;
		game.menuSelection = 1;
	} catch(IOException ie) {}
	sendLogout();
    }

    /**
     * findSlot returns 50 when no unit has the id, so unknown ids are ignored.
     */
    final void handleRemove(byte buffer[]) {
		DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
		try {
			din.read();
			int id = din.readInt();
			int index = 0;
			if((index = findSlot(id)) != 50) game.removeUnit(index);
	    	} catch(IOException ie) { 
	    	}
    }

    
    /**
     * Nested packets each carry an unsigned-short length, for example [127][00 05][5 bytes][00
     * 00]. The loop ends on length 0, on a length over 1024, or when the data runs out, since
     * EOFException is an IOException. A new buf per call keeps nested batches from overwriting
     * each other.
     */
    final void handleBatch(byte buffer[]) {
		DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
		byte buf[] = new byte[1024];
	
		try {
			din.read();
			int size = din.readUnsignedShort();
			
			while(size > 0 && size <= buf.length) {
		    
				for(int i = 0; i < size; i++) {
					buf[i] = din.readByte();
				}
		    	// Zero-fills the rest of buf so a handler reading past a short nested packet sees
		    	// zeros instead of the previous packet's bytes.
		    	for(int i = size;i < 1024; i++) {
					buf[i] = 0;
		    	}
				dispatchPacket(buf);
		
				size = din.readUnsignedShort();
			}
		} catch(IOException ie){
		}
    }

	/**
	 * For map data (type 2), subtype 1 first allocates a map of the given size. Then a region
	 * header (start x, start y, width, height) is followed by width*height tile bytes, row by row.
	 */
	final void handleImageData(byte buffer[]) {
		int maxWidth=0, maxHeight=0, maxSize=0;
		DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
		try {
			din.read();
			int type = din.readByte();
			int size = din.readUnsignedShort();
	
			if(type == 2) {
				//image data type map
				type = din.readByte();
				if(type == 1) {
					maxWidth = din.readUnsignedShort();
					maxHeight = din.readUnsignedShort();
					
					game.allocateMap(maxWidth, maxHeight);
				}
			
				if(null != game.tileMap) {
					int startX = din.readUnsignedShort();
					int startY = din.readUnsignedShort();
					game.addMessage("Data x = " + startX + " y = " + startY);	
					int width = din.readUnsignedShort();
					int height = din.readUnsignedShort();
					
					// An out-of-range tile index stops the copy, but tiles already written stay in
					// the map.
					try {	
						for(int j = 0; j < height; j++) {
							for(int i = 0; i < width; i++) {
								game.tileMap[startX+i][startY+j] = din.readByte();
							}
						}
					} catch(ArrayIndexOutOfBoundsException e){}
				}
			} else if(type == 1) {
				//image data type bitmap
				System.out.println("Image data type sent from server");
			} else{
				//unknown image data type
				System.out.println("Err: Unknown data type sent from server" + type);
			}
		} catch(IOException ie) {}
    }

    /**
     * The header is the entity id, a short pid, a message code and an int. Code 5 closes both
     * trade panels and returns to the main panel. Otherwise the panel for this client or for the
     * partner is updated, and code 3 from the partner only records its accept.
     */
    final void handleTrade(byte buffer[]) {
    	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
	try {
		din.read();
	
	    	InfoPanel p, p2;
	    	int income=0, outgoing=0;
	    	String name = null;
	    	
	    	p = p2 = null;
	    	
      	int id = din.readInt();
	    	short pid = din.readShort();
	    	int message = din.readUnsignedByte();
	    	int data = din.readInt();

		if(message == 5) {
			game.activePanel = game.mainPanel;
			game.activePanel.setVisible(true);
			
			if(game.activePanel.getSelected() == -1) {
				game.activePanel.selectNext();
			}
		
			if(game.ownTradePanel != null) {
				game.ownTradePanel.dispose();
				game.ownTradePanel = null;	
			}
			
			if(game.partnerTradePanel != null) {
				game.partnerTradePanel.dispose();
				game.partnerTradePanel = null;
			}
							
			System.out.println("CLOSE Trade message received");
		
			return;
		}	
	
		System.out.println("Trade message received " + id);

		if(id == game.focusTarget) {
			
			if(game.ownTradePanel == null) {
			    	//create new trade panel
			    	game.ownTradePanel = new InfoPanel(game.focusTarget, game);
			}
				
			p= game.ownTradePanel;
			p2 = game.partnerTradePanel;
		} else {
				if(game.partnerTradePanel == null) {
					game.partnerTradePanel = new InfoPanel(id, game);
					game.partnerTradePanel.setPosition(0, game.partnerTradePanel.getHeight());		
				}
			
			p = game.partnerTradePanel;
			p2 = game.ownTradePanel;
			
			if(message == 3) {
				System.out.println("Accept received " + pid);
				p.setAction(pid);
				return;
			} 
			 p.clearList();
			 
			p.setPool(data);
		}
		
		if(null != p) {
		    	int i, j = 0, count =  0;
		    			    	
		    	// Each item is a name, an int id, a size byte and two unsigned shorts; items with
		    	// size 0 are reported and skipped, and a count of 0 empties the panel.
		    	int length = din.readUnsignedByte();
     
		    	if(length == 0) {
				//empty list remove old items that are not on the list
		    		p.clearList();
		    		
		    	} else {
		    	
					for(i = 0; i < length; i++, j=0) {
					 	name = readString(din);
					 	int iid = din.readInt();
		    			int size = din.readUnsignedByte();
		    			int rank = din.readUnsignedShort();
		    			int range = din.readUnsignedShort();
					
						if(size < 1) {
							System.out.println("Err: invalid trade id" + size);
						} else {
							p.add(iid, size, rank, range, name);
						}
	    			}
			}
			
				p.setPool(data);
				p.setItemCount(pid);
		    
				// When pid differs from the other panel's action, that panel's action is reset to
				// -1.
				if(null != p2) {
		    		//check to see if items was removed or added to trade panel
					if(pid != p2.getAction()) {
			    		//if yes, then we need to remove an accept id to keep them in sync with each other
						p2.setAction(-1);
				} 
		    	}

	    } else {
		    	System.out.println("Err: no trade object for trade message");
	    }	
      	} catch(IOException ie){}
    }


	/**
	 * Reads one fixed record per packet. Type 5 closes the shop and restores the main panel for
	 * any target; other types apply only to this client's focusTarget.
	 */
	final void handleShopUpdate(byte buffer[]) {
		DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
		try {
			din.read();
	    
			InfoPanel tradePanel = null;
	    	
			int targetId = din.readInt();
			int id = din.readInt();
			int size = din.readUnsignedByte();
			int rank = din.readUnsignedShort();
			int range = din.readUnsignedShort();
			String name = readString(din);
			short type = din.readShort();
			short amount = din.readShort();
			int data = din.readInt();
	    	
	
			if(type == 5) {
					if(game.mainPanel != game.activePanel) {
						game.activePanel = game.mainPanel;
						game.activePanel.setVisible(true);
			
						if(game.activePanel.getSelected() == -1) {
							game.activePanel.selectNext();
						} 
					} 	
		
					if(game.shopPanel != null) {
						game.shopPanel.dispose();
						game.shopPanel = null;
					}	
							
					return;
			}
	
			if(targetId != game.focusTarget) {
				//	not interested
				return;
			}
		
			if(game.shopPanel == null) {
				//create new trade panel
				ItemBar.slotCount = 24;
				game.shopPanel = new StatusPanel(game.focusTarget, game); 
				ItemBar.slotCount = 8;
			}
				
			tradePanel = game.shopPanel;
	
			if(null != tradePanel) {
				switch(type)	{
				case 1:
					tradePanel.removeById(id);
				break;
			
				case 2:	
						tradePanel.addAt(id, size, rank, range, name, amount);
				break;
				// A signed amount: data 30 adds 30 to the pool and data -30 takes 30 away.
				case 4:	
						if(data > 0) tradePanel.addToPool(data);
						else tradePanel.takeFromPool(-data);
				break;
			
				case 6:	
					tradePanel.setPool(data);
				break;
				
				}
			}
		} catch(IOException ie){}
	}

    
    /**
     * A linear scan of the first 50 units, where the first match wins; 50 is returned as the
     * not-found marker that every caller checks.
     */
    final int findSlot(int target) {
	Creature u[] = game.units;
	int i = 0;
                for(i = 0; i < 50; i++) {
             	if(u[i].entityId == target) return i;		         
			}		
		i = 50;
		
		return i;
    }

	
    /**
     * Bit 2 sets snow and bit 4 sets rain, so t = 6 turns both on and t = 1 turns both off.
     */
    final void handleWeather(byte buffer[]) {
		DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
		try {
			din.read();
		
			int t = din.readUnsignedByte();
		
			if ((t & 2) != 0) {
		    		game.snowfallActive = 1;
			} else {
		    		game.snowfallActive = 0;
			}
	    		
	    
			if ((t & 4) != 0) {
		    		game.rainActive = 1;
			} else {
		   		 game.rainActive = 0;
			}
			
	    } catch(IOException ie){}
    }    
    
    
    final void handleEntityNameUpdate(byte buffer[]) {
	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
	try {
	    	din.read();
	
		int target = din.readInt();
	    	
	    	lastText = readString(din);
	    	
	    	int i = 0;
	    	
		if((i = findSlot(target)) != 50) {
			Creature u = game.units[i];
			u.label = lastText;
		
			// For type-119 units, the first run of digits in the label picks the frame. "Rank 37"
			// gives start 5 and end 7, so "37". Values 0 to 4 give frame 0, 5 to 24 frame 1, 25 to
			// 49 frame 2, 50 to 149 frame 3 and 150 and up frame 4. A label with no digits gives
			// an empty string and is skipped.
			if(u.type == 119 && null != lastText && lastText.length() > 0) {
				// extract the first number in the label
				int j = 0;
				int start = 0, end = 0, count = lastText.length();
				j++;	
				char c = lastText.charAt(0);
				
				while(!Character.isDigit(c) && j < count) {
					c = lastText.charAt(j++);
				}
				
				start = j-1;
				
				while(Character.isDigit(c) && j < count) {
					c = lastText.charAt(j++);
				}
				
				// If the last char read is a digit the run reached the end of the text and j is
				// already past it; otherwise j has gone one past the first non-digit.
				end = Character.isDigit(c) ? j : j - 1;	
		    		
				String numberString = ((lastText.substring(start, end)).trim());
		    	
		    	if(numberString.length() > 0) {
					int positionint = (Integer.parseInt(numberString));	
				
					u.frame = 0;
					u.frameCount = 5;
						
					if(positionint > 4) {
						u.frame++;
					}
					if(positionint >= 25) {
						u.frame++;
					}
					if(positionint >= 50) {
						u.frame++;
					}
					if(positionint >= 150) {
						u.frame++;
					}
		    	}	
			}
	    	}
	    
		} catch(IOException ie) {}	
    }
    

    /**
     * The length byte is read but not used. Id 0 adds to an on-screen list of at most six
     * messages; any other id sets the matching unit's speech text with a timer of 50.
     */
    final void handleSpeech(byte buffer[]) {
	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
	try {
		din.read();
	
		int i = 0;
		int entityId = din.readInt();
		int len = din.readUnsignedByte();
			lastText = readString(din);
	
		if(entityId == 0) {
			// When the list is full, entries 1 to 5 shift down to 0 to 4, so the oldest is dropped
			// and the new text goes into index 5.
			if(game.floatingMessageCount == 6) {
				for(i = 0; i < 5; i++) {
					game.floatingMessages[i] = game.floatingMessages[i+1];
					game.floatingMessageTimers[i] = game.floatingMessageTimers[i+1];
				}
				game.floatingMessageCount--;
			}
					
			game.floatingMessageTimers[game.floatingMessageCount] = 50;
			game.floatingMessages[game.floatingMessageCount] = lastText;
	    		game.floatingMessageCount++;
		} else {
		if((i = findSlot(entityId)) != 50) {
		    	game.units[i].speech = lastText;
		    	game.units[i].speechTimer = 50;
			} 
		}
	    } catch(IOException ie) {}
    }
    
	    	
    /**
     * The level-point byte is only read when the unit exists; the stat choice flag is then set and
     * sound 1 plays.
     */
    final void handleLevelUp(byte buffer[]) {
	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
	try {
		din.read();
	
		int target = din.readInt();
		int i = 0;
		
		if((i = findSlot(target)) != 50) {
			game.units[i].levelPoints = din.readByte();
			GameScreen.statChoice = 1;	
			game.playSound(1);
	    }
	} catch(IOException ie){}
    }

    /**
     * Fields are read only when the unit is found. For this client's unit during play, a life loss
     * spawns (old - new) / 2 particles, so going from 40 to 30 gives 5. An effect index below 50
     * means a slot was available, and it shows the signed change. Units in state 3 or 100 are
     * removed.
     */
    final void handleStats(byte buffer[]) {
	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));	
	try {
		din.read();
		int 	target = din.readInt();
		int i = findSlot(target), splashKind = 0, effectCount = 0;
		int particleCount = 0;
		int previousLife = 0;
		
		int newLife;
	
		game.addMessage("Id Stat for  "+target);
		
		if(i != 50) {		
			game.units[i].maxLife = din.readUnsignedShort();
			newLife = din.readUnsignedShort();
			previousLife = game.units[i].life;
			
			game.units[i].life = newLife;
   
			game.units[i].maxMana    = din.readUnsignedShort();
			game.units[i].mana       = din.readUnsignedShort();
			game.units[i].maxSpeed      = din.readUnsignedShort();
			game.units[i].acceleration      = din.readUnsignedShort();
			game.units[i].bonus      = din.readUnsignedShort();
			game.units[i].state       = din.readUnsignedByte();
			game.units[i].effectFlags       = din.readUnsignedByte();
			game.units[i].zone       = din.readUnsignedShort();
			game.units[i].attack     = din.readUnsignedShort();
			game.units[i].money	= din.readInt();	
			
			if(target == game.focusTarget) {
				// The main panel shows the unit's money only while no trade panel is open.
				if(game.mainPanel != null && game.ownTradePanel == null) game.mainPanel.setPool(game.units[i].money);
			
				if(game.playState == 0 && previousLife != newLife) {
					if(newLife < previousLife) {
						particleCount = (previousLife-game.units[i].life)>>1;
			
						for(effectCount = 0; effectCount < particleCount; effectCount++) {
							game.spawnParticle(4, 
								game.units[i].pixelX, 
								game.units[i].pixelY, 
								game.nextRandom()%8 - 4, 
								-4 - game.nextRandom()%4, 2, 6 + game.nextRandom()%6, 1, 14, 3, 3);
						}
					}
			
					if(game.units[i].state == 2) {
				   	 	game.playSound(13);	
					} else if(previousLife > newLife) {
						game.playSound(3);		
					}
			
					if((effectCount = game.spawnEffect(
							game.units[i].pixelX-2+game.nextRandom()%5, 
							game.units[i].pixelY, 0, '\'', 
							(byte)0)) < 50) {
						game.particles[effectCount].variant = game.units[i].variant;
						game.particles[effectCount].bonus = newLife-previousLife;
						game.particles[effectCount].life = 15;
						game.particles[effectCount].state = 50;
					}
				}
			}
		
			if(game.units[i].state == 3 || game.units[i].state == 100) {
				game.removeUnit(i);
			}
		}
    } catch(IOException ie){}
    }

    
    /**
     * Looks the id up in the main panel; an x below 1 removes the entry, and otherwise the
     * position and level byte are updated.
     */
    final void handleItemUpdate(byte buffer[]) {
		QueueEntry p;
		int x = 0, y = 0, type = 0, id = 0;
	
		DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
	
		try {
			din.read();
	
			id = din.readInt();
	    
			if(null == game.mainPanel) return;
		
			p = game.mainPanel.findById(id);
		
			if(null == p) return;		
			din.readUnsignedByte();
			x = din.readUnsignedShort();
			y = din.readUnsignedShort();
			type = din.read();

			if(x < 1) {
				game.mainPanel.removeById(id);
			} else {
				p.setPosition(x,y);
				p.setLevel(type);
			}
	    } catch(IOException ie){}
    }

    /**
     * Only packets addressed to this client are used. The second id names a world unit, which is
     * removed from the units and then added to the main panel with the decoded fields.
     */
    final void handleInventoryChange(byte buffer[]) {
		DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));

		String name = null;
		int size, rank, id = 0;
	
		try {
			din.read();
			int target = din.readInt();
	    
			int i = 0;
			if(target == game.focusTarget) {
				target = din.readInt();
					
				if((i = findSlot(target)) != 50) {
					game.removeUnit(i);
				}
				
				if(null != game.mainPanel) {
					id = din.readUnsignedByte();
					size = din.readUnsignedShort();
					rank = din.readUnsignedShort();
					name = readString(din);
					game.mainPanel.add(target, id, size, rank, name);
				}
			}
		} catch(IOException ie){}
    }


    /**
     * A new id spawns a unit whose drawn position starts at its target. For this client's unit the
     * local and focus indices are recorded and rendering starts; other unnamed units get a default
     * label. Units arriving in state 3 or 100 are removed right away.
     */
    final void handleEntitySpawn(byte buffer[]) {
	DataInputStream  din = new DataInputStream(new ByteArrayInputStream(buffer));
		
	try {
		din.read();

		int i = 0, size;
		int target = din.readInt();
	
		if((i = findSlot(target)) == 50) {
			int sprite = din.readUnsignedShort();
			size = din.readUnsignedByte();
			
			i = game.spawnUnit((char)sprite, size, target);	     	
			Creature u = game.units[i];
			
			if(target == game.focusTarget) {
				GameScreen.localPlayerIndex = i;
		    	GameScreen.focusIndex = i;
		    	
		    	game.renderEnabled = true;
		    	game.playSound(0);	
			} else if(u.label == null) {
				u.label = StringTable.getString((short)12);
	    	}	
		
			u.targetX = din.readUnsignedShort();
			u.targetY = din.readUnsignedShort();
			u.targetZ = din.readUnsignedShort();
			
			u.pixelX = u.targetX;
			u.pixelY = u.targetY;
			u.pixelZ = u.targetZ;
			
			u.facing = din.readByte();
			u.state = din.readUnsignedByte();
			u.maxLife  = din.readUnsignedShort();
			u.life  = din.readUnsignedShort();
			u.effectFlags = din.readUnsignedByte();

			if(u.state == 3 || u.state == 100) {
				game.removeUnit(i);
			}
		} else {
			// For a known unit the sprite and size are read and ignored. A unit already in state 3
			// or 100 is removed without reading the rest. Target coordinates are read here as
			// signed shorts, while the spawn path reads them unsigned.
			Creature u = game.units[i];
			int previousLife = 0;
		
			int sprite = din.readUnsignedShort();
			din.readUnsignedByte();
	    
			if(u.state == 3 || u.state == 100) {
                            game.removeUnit(i);
			} else {
				u.targetX = din.readShort();	
				u.targetY = din.readShort();
	    		u.targetZ = din.readShort();
	
		    	// Only the local player's unit snaps its drawn position to the new target.
		    	if(i == GameScreen.localPlayerIndex) {
					u.pixelX = u.targetX;
					u.pixelY = u.targetY;
					u.pixelZ = u.targetZ;
					
					game.renderEnabled = true;
	    			game.playSound(0);	
		    	} 
		    
				previousLife = u.life;
			
				u.facing = din.readByte();
				u.state = din.readUnsignedByte();
				u.maxLife = din.readUnsignedShort();
				u.life = din.readUnsignedShort();
	    		u.effectFlags = din.readByte();
			
				if(game.playState == 0 && previousLife != u.life) {
					int effectCount = 0;
					int particleCount;
		      		if(previousLife > u.life) {	
						particleCount = (previousLife-u.life)>>1;
			
						for(effectCount = 0; effectCount < particleCount; effectCount++) {
							game.spawnParticle(
								4, 
								u.pixelX, 
								u.pixelY, 
								game.nextRandom()%8 - 4, 
								-4 - game.nextRandom()%4, 
								2, 
								6 + game.nextRandom()%6, 
								1, 14, 3, 3);
						}
					}
		
					if(u.state == 2) {
			    		game.playSound(7);	
					} else if(previousLife > u.life) {
						game.playSound(4);		
					}
		
					if((effectCount = game.spawnEffect(
								u.pixelX-2+game.nextRandom()%5,
								u.pixelY, 0, '\'', 
								(byte)0)) < 50) {
							game.particles[effectCount].variant = u.variant;
							
							// The change in life is stored truncated to a byte.
							game.particles[effectCount].bonus = (byte)(u.life-previousLife);
					
							game.particles[effectCount].life = 15;
						}
					}
				}
		}
		
	} catch(IOException ie){}
    }

	/**
	 * Flushes pending outgoing packets; a failed flush is handled the same way as a lost
	 * connection.
	 */
	public final void checkConnection() {
	    PacketQueue sender = packetSender;
	    if (null != sender) {
	        boolean ok = sender.flush();
	        if (!ok) {
	            handleDisconnect();
	        }
	    }
	}

    /**
     * The sender is closed first so nothing more is written. Each close has its own try so one
     * failure does not skip the rest. Every field is then set to null so a later openConnections
     * starts fresh.
     */
    final void closeConnections() {
	System.out.println("closing connection ");
          if (null != packetSender) {
              packetSender.close();
              packetSender = null;
          }

	    try { if(inputStream != null)  inputStream.close();}         catch(IOException ioe){}
	    try { if(outputStream != null) outputStream.close();         } catch(IOException ioe){}
    	
        try { if(controlConnection != null) controlConnection.close();} catch(IOException ioe){}
        try { if(dataConnection != null) dataConnection.close();} catch(IOException ioe){}

        inputStream = null;
    	outputStream = null;
        controlConnection = null;
        dataConnection = null;
    }
}
