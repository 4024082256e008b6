/*
 * Plain holder for one row of the environment table: each field is written and read only through
 * its own accessor, with no checks, so a null string stays null. The row id has a setter but no
 * getter, so code holding this object cannot read the id back from it.
 */
package br.com.lanreria.objects;

/**
 * Ambiente (escola) do aluno, como guardado na tabela Environment; code e o codigo do aluno
 * nesse ambiente.
 */
public class Ambiente {

    private int    _id;
    private String name;
    /**
     * ActivityEnvironment returns this value as the chosen environment, and ActivitySection looks
     * the environment up by it through TableEnvironment.getByPublickey.
     */
    private String publickey;
    private String code;
    private String type;
    private String status;
    private String image;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
