<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text"/>
	<xsl:param name="titulo"/>
	<xsl:template match="/testsuite">
		<xsl:value-of select="concat($titulo, ': ', @tests, ' pruebas, ', @failures, ' fallos en la última ejecución')"/>
	</xsl:template>
</xsl:stylesheet>
