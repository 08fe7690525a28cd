/*
 * Holds one report as twelve public String fields, with a getter and setter for each and no logic
 * beyond assignment. An object is built either with every value including _id, or without _id so
 * it can be supplied later through set_ID. Nothing is parsed or validated, so dates, years and
 * coordinates stay text exactly as given.
 */
package it.ralnovia.pickusosuolo;

public class Segnalazioni {
    // fields
    public String _Oggetto, _Descrizione, _IDUtente, _UsoSuoloPrec, _UsoSuoloAtt, _Anno_Cambio_Uso,
    _Data, _LatitudineRil, _LongitudineRil, _LatitudineDig, _LongitudineDig, _id;

    // Empty constructor
    public Segnalazioni(){

    }
    // constructor

    public Segnalazioni(String _id, String _IDUtente, String _Oggetto, String _Descrizione, String _UsoSuoloPrec, String _UsoSuoloAtt, String _Anno_Cambio_Uso, String _Data, String _LatitudineRil, String _LongitudineRil, String _LatitudineDig, String _LongitudineDig  ){
        // Every parameter is a String taken by position, so swapping two arguments still compiles;
        // keep call sites in this exact order.
        this._id = _id;
        this._IDUtente = _IDUtente;
        this._Oggetto = _Oggetto;
        this._Descrizione = _Descrizione;
        this._UsoSuoloPrec = _UsoSuoloPrec;
        this._UsoSuoloAtt = _UsoSuoloAtt;
        this._Anno_Cambio_Uso = _Anno_Cambio_Uso;
        this._Data = _Data;
        this._LatitudineRil = _LatitudineRil;
        this._LongitudineRil = _LongitudineRil;
        this._LatitudineDig = _LatitudineDig;
        this._LongitudineDig = _LongitudineDig;
    }
    public Segnalazioni(String _IDUtente, String _Oggetto, String _Descrizione, String _UsoSuoloPrec, String _UsoSuoloAtt, String _Anno_Cambio_Uso, String _Data, String _LatitudineRil, String _LongitudineRil, String _LatitudineDig, String _LongitudineDig ){
        // Works like the twelve-argument form without its first parameter, so _id stays null until
        // set_ID is called.
        this._IDUtente = _IDUtente;
        this._Oggetto = _Oggetto;
        this._Descrizione = _Descrizione;
        this._UsoSuoloPrec = _UsoSuoloPrec;
        this._UsoSuoloAtt = _UsoSuoloAtt;
        this._Anno_Cambio_Uso = _Anno_Cambio_Uso;
        this._Data = _Data;
        this._LatitudineRil = _LatitudineRil;
        this._LongitudineRil = _LongitudineRil;
        this._LatitudineDig = _LatitudineDig;
        this._LongitudineDig = _LongitudineDig;
    }
    // getting ID
    public String get_ID(){
        // Returns null for an object built with the empty or eleven-argument constructor until
        // set_ID has run.
        return this._id;
    }

    // setting id
    public void set_ID(String id){
        this._id = id;
    }

    // getting ID utente
    public String get_IDUtente(){
        return this._IDUtente;
    }

    // setting ID utente
    public void set_IDUtente(String IDUtente){
        this._IDUtente = IDUtente;
    }


    // getting Oggetto
    public String get_Oggetto(){
        return this._Oggetto;
    }

    // setting Oggetto
    public void set_Oggetto(String Oggetto){
        this._Oggetto = Oggetto;
    }

    // getting Descrizione
    public String get_Descrizione(){
        return this._Descrizione;
    }

    // setting Descrizione
    public void set_Descrizione(String Descrizione){
        this._Descrizione = Descrizione;
    }

    // getting UsoSuoloPrec
    public String get_UsoSuoloPrec(){
        return this._UsoSuoloPrec;
    }

    // setting UsoSuoloPrec
    public void set_UsoSuoloPrec(String UsoSuoloPrec){
        this._UsoSuoloPrec = UsoSuoloPrec;
    }

    // getting UsoSuoloAtt
    public String get_UsoSuoloAtt(){
        return this._UsoSuoloAtt;
    }

    // setting UsoSuoloAtt
    public void set_UsoSuoloAtt(String UsoSuoloAtt){
        this._UsoSuoloAtt = UsoSuoloAtt;
    }

    // getting Anno_Cambio_Uso
    public String get_Anno_Cambio_Uso(){
        // The year is kept as text with no range or format check, so callers that compare years
        // must parse it first.
        return this._Anno_Cambio_Uso;
    }

    // setting Anno_Cambio_Uso
    public void set_Anno_Cambio_Uso(String Anno_Cambio_Uso){
        this._Anno_Cambio_Uso = Anno_Cambio_Uso;
    }

    // getting Data
    public String get_Data(){
        return this._Data;
    }

    // setting Data
    public void set_Data(String Data){
        this._Data = Data;
    }

    // getting LatitudineRil
    public String get_LatitudineRil(){
        // Coordinates are stored and returned as strings, so any numeric use needs parsing by the
        // caller, and a bad value only shows up there.
        return this._LatitudineRil;
    }

    // setting LatitudineRil
    public void set_LatitudineRil(String LatitudineRil){
        this._LatitudineRil = LatitudineRil;
    }

    // getting LongitudineRil
    public String get_LongitudineRil(){
        return this._LongitudineRil;
    }

    // setting LongitudineRil
    public void set_LongitudineRil(String LongitudineRil){
        this._LongitudineRil = LongitudineRil;
    }

    // getting LatitudineDig
    public String get_LatitudineDig(){
        return this._LatitudineDig;
    }

    // setting LatitudineDig
    public void set_LatitudineDig(String LatitudineDig){
        this._LatitudineDig = LatitudineDig;
    }

    // getting LongitudineDig
    public String get_LongitudineDig(){
        return this._LongitudineDig;
    }

    // setting LongitudineDig
    public void set_LongitudineDig(String LongitudineDig){
        this._LongitudineDig = LongitudineDig;
    }

}
