/*
 * Stand-in for the desktop receiver, the program on the computer that the phone drives. It is not
 * part of the app's build: run it with `java stubs/receiver/DesktopReceiver.java [port]` (port 9997
 * by default). For each phone that connects it sends the two big-endian shorts that the phone reads
 * first (zoom delay, then select timeout), then prints in words what the phone sends: a move with
 * its dx and dy, or a command (2000, code, argument). It moves no real mouse.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class DesktopReceiver {

    private static final short COMMAND_INIT = 2000;
    private static final short ZOOM_DELAY = 500;
    private static final short SELECT_TIMEOUT = 60;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9997;
        try (ServerSocket server = new ServerSocket(port)) {
            System.out.println("listening on port " + port);
            while (true) {
                try (Socket phone = server.accept()) {
                    System.out.println("phone connected from " + phone.getInetAddress().getHostAddress());
                    DataOutputStream toPhone = new DataOutputStream(phone.getOutputStream());
                    toPhone.writeShort(ZOOM_DELAY);
                    toPhone.writeShort(SELECT_TIMEOUT);
                    toPhone.flush();
                    DataInputStream fromPhone = new DataInputStream(phone.getInputStream());
                    while (true) {
                        short first = fromPhone.readShort();
                        if (first == COMMAND_INIT)
                            System.out.println(command(fromPhone.readShort(), fromPhone.readShort()));
                        else
                            System.out.println("move dx=" + first + " dy=" + fromPhone.readShort());
                    }
                } catch (IOException e) {
                    System.out.println("phone went away");
                }
            }
        }
    }

    /** The command in words, with the direction names of the app's utils/Finals. */
    private static String command(short code, short argument) {
        switch (code) {
            case 0:
                return "scroll " + (argument == 0 ? "up" : "down");
            case 1:
                return "tap " + (argument == 1 ? "left" : "right");
            case 2:
                return "select " + (argument == 1 ? "hold" : "release");
            case 3:
                return "zoom " + (argument == 0 ? "in" : "out");
            case 4:
                return "auto scroll " + (argument == 0 ? "up" : "down");
            default:
                return "unknown command " + code + " " + argument;
        }
    }
}
