/*
 * Holds one land-use category as an id and label pair.
 */
package it.ralnovia.pickusosuolo;

public class CategorieUsoSuolo {

	String tipo_consumo_suolo;
	String id_tipo_consumo;
	
	public CategorieUsoSuolo(String id_tipo_consumo, String tipo_consumo_suolo){
		this.id_tipo_consumo = id_tipo_consumo;
		this.tipo_consumo_suolo = tipo_consumo_suolo;
	}
	
	public String get_tipo_consumo_suolo(){
		return this.tipo_consumo_suolo;
	}
	
	public String get_id_tipo_consumo(){
		return this.id_tipo_consumo;
	}
	
	/**
	 * Returns only the label, so printing the object shows the label and not the id.
	 */
	@Override
	public String toString(){
		return this.tipo_consumo_suolo;
	}

}
