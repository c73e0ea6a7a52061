import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the school's sign-in server, which cannot be had. For each connection it reads one
 * request frame (AA 55, length, order, phone, n, n x (MAC, level), checksum) and answers
 * AA 55 00 07, order, result, checksum: result 01 when the frame is whole with a right checksum,
 * the order is 05 or 07 and the strongest network's MAC is one of the given terminals, else 02.
 * Run: java stubs/SignInServer.java PORT MAC [MAC ...]
 */
public class SignInServer {

    public static void main(String[] args) throws IOException {
        Set<String> terminals = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            terminals.add(args[i].toLowerCase());
        }
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
            System.out.println("listening on " + server.getLocalPort() + ", terminals " + terminals);
            while (true) {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(10000);
                    serve(socket, terminals);
                } catch (IOException e) {
                    System.out.println("bad connection: " + e);
                }
            }
        }
    }

    private static void serve(Socket socket, Set<String> terminals) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] frame = new byte[4];
        in.readFully(frame);
        int length = ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
        boolean whole = (frame[0] & 0xff) == 0xAA && frame[1] == 0x55 && length >= 18;
        String phone = "?";
        String terminal = "-";
        byte order = 0;
        if (whole) {
            frame = Arrays.copyOf(frame, length);
            in.readFully(frame, 4, length - 4);
            order = frame[4];
            phone = new String(frame, 5, 11, "US-ASCII").trim();
            whole = length == 18 + 7 * (frame[16] & 0xff) && frame[length - 1] == checksum(frame, length - 1);
            if (whole && frame[16] != 0) {
                StringBuilder mac = new StringBuilder();
                for (int i = 17; i < 23; i++) {
                    mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", frame[i] & 0xff));
                }
                terminal = mac.toString();
            }
        }
        boolean signedIn = whole && (order == 0x05 || order == 0x07) && terminals.contains(terminal);
        byte[] reply = {(byte) 0xAA, 0x55, 0x00, 0x07, order, (byte) (signedIn ? 0x01 : 0x02), 0};
        reply[6] = checksum(reply, 6);
        OutputStream out = socket.getOutputStream();
        out.write(reply);
        out.flush();
        System.out.println("phone " + phone + ", terminal " + terminal + ", " + (signedIn ? "signed in" : "refused"));
    }

    private static byte checksum(byte[] bytes, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += bytes[i];
        }
        return (byte) sum;
    }
}
