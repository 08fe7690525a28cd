/*
 * Holds a group's numeric id and name, set through the two-argument constructor or the setters;
 * the empty constructor leaves the id at 0 and the name null.
 */
package it.ralnovia.pickusosuolo.login;

public class gruppi {

    private int id_gruppo ;
    private String  gruppo;

    //constructor

    public gruppi() {
        // costruttore vuoto

    }

    public gruppi(int id_gruppo, String gruppo) {
        this.id_gruppo = id_gruppo ;
        this.gruppo = gruppo;
    }


    public void setid_gruppo(int id_gruppo) {
        this.id_gruppo = id_gruppo ;
    }

    public int getid_gruppo() {
        return id_gruppo;
    }

    public void setgruppo(String gruppo) {
        this.gruppo = gruppo ;
    }

    public String getgruppo() {
        return gruppo;
    }



}
