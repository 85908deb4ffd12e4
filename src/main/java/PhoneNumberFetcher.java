/*
 * Checks the stored login against a web service and, when it passes, leaves the server's reply in
 * the connection's userName. fetchPhoneNumber sends the trimmed login name and password as
 * URL-encoded query parameters, requires HTTP 200, and reads the body either by its declared
 * length or byte by byte until end of stream. It returns 1 when checkUrl is "none" or the reply is
 * accepted. It returns 0 on any exception, on a mismatch with checkPassword, or on a reply longer
 * than 10 characters. Progress is recorded in statusMessage and the game's title line.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class PhoneNumberFetcher
{
    // HACK : debug last status
    public String statusMessage;

    public GameScreen game = null;
    public GameConnection network = null;
	
    PhoneNumberFetcher(GameScreen game, GameConnection network)
    {
        this.game = game;
        this.network = network;
    }
    
    public final int fetchPhoneNumber()
            throws IOException
    {
        HttpConnection connection = null;
        InputStream inputStream = null;
        String url = null;
        int ch = 0;
        int rc;
        int len;
        statusMessage = "new ";
        network.message = StringTable.getString((short)143);
        if (network.checkUrl.equals("none"))
        {
            // No request is made and userName is left as it was.
            return 1;
        }
        game.titleLine = StringTable.getString((short)163);
        try
        {
            // trim drops leading and trailing characters up to space, including any zero chars in
            // the login arrays.
            url = network.checkUrl + "?wu=" + encode((new String(game.loginName)).trim()) + "&wp=" + encode((new String(game.loginPassword)).trim());
            System.out.println(network.checkUrl);
            connection = (HttpConnection)Connector.open(url);
            // Any status other than 200 throws, and the catch below turns that into a return of 0.
            if ((rc = connection.getResponseCode()) != HttpConnection.HTTP_OK)
            {
                statusMessage += "rc!=ok";
                throw new IOException("HTTP response code: " + rc);
            }
            
            statusMessage += "rc==ok";
            inputStream = connection.openInputStream();
            connection.getType();
            
            {
                // A positive Content-Length is read into an exact-size array; otherwise, including
                // the -1 reported when the header is absent, the body is read until end of stream.
                if ((len = (int)connection.getLength()) > 0)
                {
                    statusMessage += " len>0";
                    byte[] data = new byte[len];
                    int actual = 0;
                    // read may return fewer bytes than asked, so this repeats until len bytes are
                    // in or end of stream is reached.
                    while ((actual != len) && (-1 != ch))
                    {
                        ch = inputStream.read(data, actual, len - actual);
                        actual += ch;
                    }
                    for (int i = 0; i < actual;i++)
                    {
                        System.out.println(data[i]);
                    }
                    
                    // Converted with the platform default encoding.
                    network.userName = new String(data);
                    System.out.println("len>0 phone number is : " + network.userName);
                }
                else
                {
                    statusMessage += " len=" + len;
                    int c = 0;
                    // As the length is not determined, read char by char until end of stream
                    while ((ch = inputStream.read()) != -1)
                    {
                        // The name is created on the first byte read, so an empty body adds
                        // nothing here.
                        if (null == network.userName)
                        {
                            network.userName = new String();
                        }
                        c++;
                        System.out.println((char)ch);
                        // Each byte becomes one char, so only single-byte text comes through
                        // unchanged.
                        network.userName += (char)ch;
                    }
                    System.out.println("len-1 response is : " + network.userName);
                    statusMessage += " char=" + c;
                }
                if (null != network.userName)
                {
                    network.userName = network.userName.trim();
                    // A checkPassword of "none" accepts any reply. Otherwise the trimmed reply
                    // must equal it exactly, and a mismatch is shown as the title and counts as
                    // failure.
                    if (!network.checkPassword.equals("none"))  
                    {
                        if (!network.checkPassword.equals(network.userName))
                        {
                            game.titleLine = network.userName;
                            network.userName = null;
                        }
                        else
                        {
                            System.out.println("validated ok");
                        }
                    }
                }
                // Replies over 10 characters are rejected even after passing the check above.
                if (null != network.userName && network.userName.length() > 10)
                {
                    network.userName = null;
                }
                if (null == network.userName)
                {
                    if (null != inputStream)
                    {
                        inputStream.close();
                    }
                    if (null != connection)
                    {
                        connection.close();
                    }
                    return 0;
                }
            }
        }
        catch (Exception e)
        {
            // Every exception inside the try, including the IOException from the status check,
            // ends here and yields 0; the finally block still closes the stream and the
            // connection.
            System.out.println("exception hole");
            return 0;
        }
        finally
        {
            System.out.println("closing connections");
            if (null != inputStream)
            {
                inputStream.close();
            }
            if (null != connection)
            {
                connection.close();
            }
        }
        // Reached only when userName holds an accepted reply.
        System.out.println("validated ok");
        return 1;
    }

    // A query value with every byte of its UTF-8 form but letters, digits and -_.~ written as %XX
    private static String encode(String value)
            throws IOException
    {
        byte[] bytes = value.getBytes("UTF-8");
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking makes the byte unsigned, 0 to 255, so bytes of multi-byte characters encode
            // as two hex digits instead of going negative.
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.~".indexOf(b) >= 0)
            {
                result.append((char)b);
            }
            else
            {
                // High nibble then low nibble, in uppercase hex: a space, 0x20, becomes %20.
                result.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return result.toString();
    }
}
