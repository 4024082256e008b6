/*
 * Plain holder for one content row, filled and read through accessors with no checks; the row id
 * can be set but not read back from it.
 */
package br.com.lanreria.objects;

/**
 * Conteudo de uma secao, como guardado na tabela Content; sectionid e o _id da linha da secao.
 */
public class Content {

    private int    _id;
    private int    courseid;
    /**
     * This is a long while Section._id is an int: ActivitySection passes the int section id to
     * getBySectionId, so the value widens without loss.
     */
    private long   sectionid;
    private String publickey;
    private String name;
    private String embeddedcode;
    /**
     * Only the int is kept here; no meaning of its values is defined in this class.
     */
    private int    active;
    private int    order;

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public long getSectionid() {
        return sectionid;
    }

    public void setSectionid(long sectionid) {
        this.sectionid = sectionid;
    }

    public String getPublickey() {
        return publickey;
    }

    public void setPublickey(String publickey) {
        this.publickey = publickey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmbeddedcode() {
        return embeddedcode;
    }

    public void setEmbeddedcode(String embeddedcode) {
        this.embeddedcode = embeddedcode;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
