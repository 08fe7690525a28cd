/*
 * Pairs a land use code with its label, both kept exactly as passed to the constructor, and
 * toString returns the label so the object prints as that text. Each instance also builds its own
 * Hashtable of 33 fixed code-to-label entries. The constructor does not check its arguments
 * against that table, so a mismatched code and label are accepted as given.
 */
package it.ralnovia.pickusosuolo;

import java.util.Hashtable;

public class hashCategorieUsoSuolo {
    String id_tipo_consumo, tipo_consumo_suolo;
    /**
     * This is a raw Hashtable with String keys, so lookups need the code as text, such as "11" and
     * not the integer 11, and get returns Object, which needs a cast.
     */
    Hashtable hash_tipo_consumo_suolo = new Hashtable();



    // Maps the land consumption class codes to their labels.
public hashCategorieUsoSuolo (String id_tipo_consumo, String tipo_consumo_suolo){
    this.id_tipo_consumo = id_tipo_consumo;
    this.tipo_consumo_suolo = tipo_consumo_suolo;

    // Code "-9999" maps to an empty label, so a lookup can return "" for a present key, unlike
    // null for an absent one.
    hash_tipo_consumo_suolo.put("-9999","");
    hash_tipo_consumo_suolo.put("-999","Mare");
    hash_tipo_consumo_suolo.put("-998","Punto non fotointerpretato");
    // The labels for "0" and "1" contain two spaces after Suolo, and any text matched against them
    // must keep both.
    hash_tipo_consumo_suolo.put("0","Suolo  non consumato (non classificato)");
    hash_tipo_consumo_suolo.put("1","Suolo  consumato (non classificato)");
    hash_tipo_consumo_suolo.put("11","Edifici");
    hash_tipo_consumo_suolo.put("12","Strade asfaltate");
    hash_tipo_consumo_suolo.put("13","Strade sterrate");
    hash_tipo_consumo_suolo.put("14","Aree estrattive");
    hash_tipo_consumo_suolo.put("15","Discariche");
    hash_tipo_consumo_suolo.put("16","Cantieri");
    hash_tipo_consumo_suolo.put("17","Piazzali e altre aree in terra battuta");
    hash_tipo_consumo_suolo.put("18","Serre");
    hash_tipo_consumo_suolo.put("19","Aeroporti e porti");
    hash_tipo_consumo_suolo.put("20","Aree e campi sportivi impermeabili");
    hash_tipo_consumo_suolo.put("21","Sede ferroviaria");
    hash_tipo_consumo_suolo.put("22","Altre aree impermeabili");
    hash_tipo_consumo_suolo.put("23","Campi fotovoltaici");
    hash_tipo_consumo_suolo.put("24","Aree estrattive / discariche / cantieri");
    hash_tipo_consumo_suolo.put("31","Alberi in aree urbane");
    hash_tipo_consumo_suolo.put("32","Alberi in aree agricole");
    hash_tipo_consumo_suolo.put("33","Alberi in aree naturali");
    hash_tipo_consumo_suolo.put("34","Seminativi");
    hash_tipo_consumo_suolo.put("35","Pascoli / Prati");
    hash_tipo_consumo_suolo.put("36","Corpi idrici");
    hash_tipo_consumo_suolo.put("37","Alvei di fiumi");
    hash_tipo_consumo_suolo.put("38","Zone umide (paludi, stagni)");
    hash_tipo_consumo_suolo.put("39","Rocce/spiagge/dune");
    hash_tipo_consumo_suolo.put("40","Ghiacciai e superf. innevate");
    hash_tipo_consumo_suolo.put("41","Aree sportive permeabili");
    hash_tipo_consumo_suolo.put("42","Altre aree permeabili");
    hash_tipo_consumo_suolo.put("43","Altre aree permeabili in ambito agricolo");
    hash_tipo_consumo_suolo.put("44","Altre aree permeabili in ambito naturale");



}

    public String get_tipo_consumo_suolo(){
        return this.tipo_consumo_suolo;
    }
    public String get_id_tipo_consumo(){
        return this.id_tipo_consumo;

    }


    // Restituisce l'etichetta del tipo di consumo
    @Override
    public String toString() {
        // Returns null when the object was built with a null label.
        return  tipo_consumo_suolo;
    }
}
