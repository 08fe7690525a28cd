/*
 * A plain record for one row of the immagini table, which links an image file to a report through
 * IDSegnalazione; the table's creation statement is kept alongside it.
 */
package it.ralnovia.pickusosuolo;

public class Immagini {
	
	public String _id;
	public String _IDSegnalazione;
	public String _NomeFile;
	public String _progressivo;
	/**
	 * The key autoincrements, and IDSegnalazione and progressivo are INTEGER columns while the
	 * matching fields are strings. The send task in ListLocalDataActivity reads NomeFile as a full
	 * file path.
	 */
	public static final String CREATE_TABLE_IMMAGINI = "create table immagini (_id integer primary key autoincrement, IDSegnalazione INTEGER,NomeFile TEXT,progressivo INTEGER);";
			 
	 
	// Empty constructor
	public Immagini(){
		 
	}
	
	public Immagini(String ID, String IDSegnalazione, String NomeFile, String progressivo)
	{
		this._id = ID;
		this._IDSegnalazione = IDSegnalazione;
		this._NomeFile = NomeFile;
		this._progressivo = progressivo;
	}
	
	/**
	 * Leaves _id null, for use when the row key is not known.
	 */
	public Immagini(String IDSegnalazione, String NomeFile, String progressivo)
	{
		this._IDSegnalazione = IDSegnalazione;
		this._NomeFile = NomeFile;
		this._progressivo = progressivo;
	}
	
	public String get_ID() {
		return _id;
	}
	
	public void set_ID(String _ID) {
		this._id = _ID;
	}

	public String get_IDSegnalazione() {
		return _IDSegnalazione;
	}
	
	public void set_IDSegnalazione(String _IDSegnalazione) {
		this._IDSegnalazione = _IDSegnalazione;
	}
	
	public String get_NomeFile() {
		return _NomeFile;
	}
	
	public void set_NomeFile(String _NomeFile) {
		this._NomeFile = _NomeFile;
	}
	
	public String get_progressivo() {
		return _progressivo;
	}
	
	public void set_progressivo(String _progressivo) {
		this._progressivo = _progressivo;
	}
}
