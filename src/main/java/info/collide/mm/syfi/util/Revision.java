package info.collide.mm.syfi.util;

import java.io.Serializable;

/**
 * This class is used to represent the local revision of a file. The
 * servers revision must be sent with the filename to the client when
 * saving the synced file to disk.
 */
public class Revision implements Serializable{

    public final static String CSTR="Revision";

    public final static double DEFAULT_NEW_REVISION = 1.0;
    public final static double DEFAULT_INCREMENT = 0.1;

    private double revision;

    public Revision(){
        revision = 1.0;
    }

    public Revision(double revision){
        this.revision = revision;
    }

    /**
     * The copy constructor steps one increment past the source, so new Revision(1.0-rev) gives
     * 1.1.
     */
    public Revision(Revision rev){
        this.revision = rev.getRevision();
        increment();
    }

    public void increment(){
        // This works in tenths and truncates: 1.25 gives 12+1=13, which is 1.3. Floating-point
        // error can lose a tenth, since 0.7*10 may come out as 6.999.
        int newrev = (int) (revision*10.0) + 1;
        revision = (newrev / 10.0);
    }

    public void newVersion(){
        // This jumps to the next whole version: 1.3 gives 2.0, and 2.0 gives 3.0.
        revision = (int) (revision/1.0) + 1.0;
    }

    public void setRevision(double revision){
        this.revision = revision;
    }

    public double getRevision(){
        return revision;
    }

    public String toString(){
        return new String(""+revision);
    }
}
