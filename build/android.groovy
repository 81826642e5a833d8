// Build step (gmavenplus, generate-sources): unpacks the AndroidX/Material AARs, puts their classes on the
// class path, links the app's and the AARs' resources with Debian's aapt, and writes an R class per library package.
import java.util.zip.ZipInputStream

def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def mainClasses = new File(project.build.outputDirectory)
def testClasses = new File(target, 'test-aar-classes')
def manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def appRes = new File(project.basedir, 'src/main/res')
def rDir = new File(target, 'generated-sources/r')

def unzip = { InputStream input, File into, boolean skipMeta ->
	def zip = new ZipInputStream(input)
	def entry
	while ((entry = zip.nextEntry) != null) {
		if (entry.directory || (skipMeta && entry.name.startsWith('META-INF/'))) continue
		def out = new File(into, entry.name)
		out.parentFile.mkdirs()
		out.withOutputStream { it << zip }
	}
	zip.close()
}

def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
	def dir = new File(aarRoot, a.groupId + '.' + a.artifactId)
	def done = new File(dir, '.unpacked')
	if (!done.exists()) {
		a.file.withInputStream { unzip(it, dir, false) }
		def res = new File(dir, 'res')
		if (res.exists()) {
			// aapt1 does not know three newer idioms of library resources
			res.eachFileRecurse { f ->
				if (!f.name.endsWith('.xml')) return
				def text = f.getText('UTF-8')
				def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
						.replaceAll(/(<attr name="android:[^"]+")\s+format="[^"]*"/, '$1')
						.replaceAll(/<attr format="[^"]*"\s+(name="android:[^"]+")/, '<attr $1')
				if (f.parentFile.name.startsWith('layout')) fixed = fixed.replace('"@id/', '"@+id/')
				if (fixed != text) f.write(fixed, 'UTF-8')
			}
		}
		def jar = new File(dir, 'classes.jar')
		if (jar.exists()) jar.withInputStream { unzip(it, a.scope == 'test' ? testClasses : mainClasses, true) }
		done.text = ''
	}
	if (a.scope != 'test') {
		def pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
		libs << [pkg: pkg, res: new File(dir, 'res'), rtxt: new File(dir, 'R.txt')]
	}
}

def apk = new File(target, 'resources.ap_')
def newest = ([manifest] + appRes.listFiles().collect { d -> d.listFiles() as List }.flatten()).collect { it.lastModified() }.max()
if (!apk.exists() || apk.lastModified() < newest) {
	rDir.mkdirs()
	def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest.path,
			'-I', project.properties['aapt.framework'], '-S', appRes.path]
	libs.findAll { it.res.exists() }.each { cmd += ['-S', it.res.path] }
	cmd += ['-J', rDir.path, '--output-text-symbols', target.path, '-F', apk.path]
	def proc = cmd.execute()
	def err = new StringBuffer()
	proc.consumeProcessErrorStream(err)
	proc.inputStream.text
	if (proc.waitFor() != 0) throw new RuntimeException('aapt failed:\n' + err)

	// R classes for the library packages (and anthropic.trueguide), with the app's ids
	def appSymbols = [:]
	new File(target, 'R.txt').eachLine { line ->
		def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
		if (m) appSymbols[m[0][2] + ' ' + m[0][3]] = [m[0][1], m[0][4]]
	}
	def writeR = { String pkg, Collection<String> names ->
		def byType = names.findAll { appSymbols[it] }.groupBy { it.split(' ')[0] }
		def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
		byType.each { type, list ->
			src << "\tpublic static final class ${type} {\n"
			list.each { n ->
				def (jtype, value) = appSymbols[n]
				src << "\t\tpublic static ${jtype} ${n.split(' ')[1]} = ${value.replace('{', 'new int[] {')};\n"
			}
			src << '\t}\n'
		}
		src << '}\n'
		def out = new File(rDir, pkg.replace('.', '/') + '/R.java')
		out.parentFile.mkdirs()
		out.text = src.toString()
	}
	libs.findAll { it.rtxt.exists() }.groupBy { it.pkg }.each { pkg, list ->
		def names = [] as LinkedHashSet
		list.each { it.rtxt.eachLine { line -> def p = line.split(' '); if (p.length > 2) names << p[1] + ' ' + p[2] } }
		writeR(pkg, names)
	}
	writeR('anthropic.trueguide', appSymbols.keySet())
}
